/*
 * Request body for a profile update, built either empty or from a UserProfile's current values.
 */
package com.jalnelix.tuwen.account.model.request;

import com.jalnelix.tuwen.account.model.response.UserProfile;

import java.io.Serializable;

public class UpdateUserProfileParam implements Serializable {

    public String userBgImg;
    public String headImg;
    public String nickName;
    public String intro;
    public int gender;

    public UpdateUserProfileParam() {
    }

    /**
     * Each string is copied only when both profile and that field are non-null, and stays null
     * otherwise; gender stays 0 for a null profile. nickName alone gets a fallback: a null profile
     * or null nickName yields "未命名", so the param always carries a nickname.
     */
    public UpdateUserProfileParam(UserProfile profile) {

        if (profile != null && profile.headImg != null) {
            this.headImg = profile.headImg;
        }

        if (profile != null && profile.nickName != null) {
            this.nickName = profile.nickName;
        } else {
            this.nickName = "未命名";
        }
        if (profile != null && profile.intro != null) {
            this.intro = profile.intro;
        }
        if (profile != null) {
            this.gender = profile.gender;
        }

        if (profile != null && profile.userBgImg != null) {
            this.userBgImg = profile.userBgImg;
        }
    }
}
