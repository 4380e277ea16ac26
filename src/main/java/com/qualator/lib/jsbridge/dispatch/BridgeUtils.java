/*
 * Checks the scheme of bridge URLs sent from a web page and parses them into a BridgeMessage.
 * parseUrl first checks the scheme with isSchemeAllowed, then splits the query on & and =,
 * URL-decodes each value and maps known keys onto message fields, parsing param and bridgeParam as
 * JSON. Bad input never throws: a rejected scheme yields an empty message, and bad JSON or
 * encoding is logged and replaced with defaults.
 */
package com.qualator.lib.jsbridge.dispatch;

import android.text.TextUtils;
import android.util.Log;

import com.qualator.framework.annotation.Export;
import com.qualator.lib.jsbridge.model.BridgeMessage;
import com.qualator.lib.jsbridge.model.BridgeParam;
import com.qualator.lib.jsbridge.model.Status;

import java.net.URLDecoder;

import org.json.JSONObject;

@Export
public class BridgeUtils {

    public static boolean isSchemeUrl(String url) {
        return TextUtils.isEmpty(url) ? false : url.startsWith("kdbridge://");
    }

    public static boolean isSchemeAllowed(String url, String... schemeList) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (schemeList == null || schemeList.length == 0) {
            return isSchemeUrl(url);
        }

        for (String scheme : schemeList) {
            if (!TextUtils.isEmpty(scheme) && url.startsWith(scheme + "://")) {
                return true;
            }
        }
        return false;
    }

    static boolean isCallAction(String action) {
        return "call".equals(action);
    }

    static boolean isPushDataAction(String callbackID) {
        return "__pushData__".equals(callbackID);
    }

    /**
     * 说明：协议url
     * 假设协议头为app://
     * 排序无要求！
     * <p>
     * app://xxx?
     * module=xxx&
     * identifier=xxx&
     * callback=xxx&
     * param=xxx (URLEncode)&
     * bridgeParam=xxx(URLEncode)
     *
     * @param url           the scheme url
     * @param allowedScheme the allowed schemes
     * @return the parsed message
     */
    static BridgeMessage parseUrl(String url, String... allowedScheme) {
        BridgeMessage message = new BridgeMessage();

        //判断协议头是否合法
        if (!isSchemeAllowed(url, allowedScheme)) {
            return message;
        }

        //解析带协议头url
        int startIndex = url.indexOf("?");
        // Without a ?, the whole url is split, so the first pair also carries the scheme text.
        if (startIndex >= 0) {//如果带有?号
            url = url.substring(startIndex + 1);
        }

        String[] tuples = url.split("&");
        for (String tuple : tuples) {
            String[] kv = tuple.split("=");
            // Only kv[1] is kept, so values must be URL-encoded to carry a raw = or &, and a pair
            // without a value is ignored; e.g. module=ui&identifier=toast sets handlerName to ui
            // and callbackId to toast.
            if (kv.length >= 2) {
                String k = kv[0];
                String v = decodeUrl(kv[1]);

                if ("module".equals(k)) {
                    message.handlerName = v;
                } else if ("identifier".equals(k)) {
                    message.callbackId = v;
                } else if ("param".equals(k)) {
                    //解析业务参数
                    message.data = parseParamData(v);
                } else if ("bridgeParam".equals(k)) {
                    //解析协议参数
                    message.bridgeParam = parseBridgeParamData(v);
                } else if ("callback".equals(k)) {
                    message.url = v;
                }
            }
        }
        return message;
    }


    private static BridgeParam parseBridgeParamData(String bridgeParamData) {
        BridgeParam bridgeParam = null;
        // The BridgeParam is created before parsing, so invalid JSON returns an empty non-null
        // object rather than null.
        try {
            //解析JS调用参数
            bridgeParam = new BridgeParam();
            JSONObject bridgeParamJson = new JSONObject(bridgeParamData);
            bridgeParam.action = bridgeParamJson.optString("action");
            bridgeParam.callbackId = bridgeParamJson.optString("callbackID");

            // status is optional; when present, its status_code and status_reason go into a Status
            // obtained from Status.OTHER.
            JSONObject statusJson = bridgeParamJson.optJSONObject("status");
            if (statusJson != null) {
                int code = statusJson.optInt("status_code");
                String reason = statusJson.optString("status_reason");
                bridgeParam.status = Status.OTHER.set(code, reason);
            }
        } catch (Exception e) {
            Log.e("JSBridge", "parseParamData(), bridgeParam is not json format!");
        }
        return bridgeParam;
    }

    private static JSONObject parseParamData(String paramData) {
        JSONObject json = null;

        try {
            json = new JSONObject(paramData);
        } catch (Exception e) {
            Log.e("JSBridge", "parseParamData(), param is not json format!");
        }

        // Always returns an object: invalid or empty text gives an empty JSONObject, so
        // message.data stays null only when the url had no param key.
        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }

    /**
     * Returns the input unchanged when decoding fails; a + in the input is decoded to a space.
     */
    static String decodeUrl(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            Log.e("JSBridge", "url decode() exception", e);
        }
        return url;
    }

}
