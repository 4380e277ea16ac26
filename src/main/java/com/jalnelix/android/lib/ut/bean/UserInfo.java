/*
 * Holds a user id and phone number and converts them to and from a JSON object with the keys
 * "userId" and "phone".
 */
package com.jalnelix.android.lib.ut.bean;

import com.jalnelix.android.lib.ut.WDUT;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public UserInfo(String userId, String phone) {
        this.userId = userId;
        this.phone = phone;
    }

    public UserInfo() {
    }

    public String userId; /*!< 用户id */
    public String phone; /*!< 用户手机号 */

    /**
     * 从json字符串解析得到用户信息
     */
    public static UserInfo fromJson(String json) {
        // Stays null if parsing fails, so callers get null after the error is logged.
        UserInfo userInfo = null;
        try {
            JSONObject jo = new JSONObject(json);
            // optString yields an empty string when a key is absent, so missing fields do not fail
            // the parse.
            String userId = jo.optString("userId");
            String phone = jo.optString("phone");
            userInfo = new UserInfo(userId, phone);
        } catch (JSONException e) {
            WDUT.logger.error(e.getMessage(), e);
        }
        return userInfo;
    }

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("userId", userId).put("phone", phone);
        } catch (JSONException e) {
            WDUT.logger.error(e.getMessage(), e);
        }
        return jo.toString();
    }

    public void clear() {
        userId = null;
        phone = null;
    }
}
