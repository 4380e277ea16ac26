/*
 * Reports whether a URL passes a regex whitelist. When the bridge manager is disabled, every URL
 * passes. Otherwise an empty URL fails, and any other URL must match the pattern from the config
 * center, or the built-in default when that pattern is empty.
 */
package com.fenvolin.jsbridge.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

import com.fenvolin.jsbridge.JsBridgeManager;
import com.qualator.configcenter.ConfigCenter;

public class UrlChecker {

    private static String defaultPattern = "^(http|https)://([^/\\?#@]+\\.)*((vdian|weidian|koudai|youshop|geilicdn)\\.com)(:\\d+)?([\\?|#|/].*)?$";

    public static boolean isInWhiteList(String url) {
        if (!JsBridgeManager.getInstance().isEnabled()) {
            return true;
        }
        if(!TextUtils.isEmpty(url)) {
            String pattern = ConfigCenter.getInstance().getConfig("wdURLPattern", null);
            // Pattern.matches needs the whole URL to match. Under the default, the host must end
            // in one of the listed names plus .com, may carry a port, and may only be followed by
            // ?, #, / or |.
            boolean result = Pattern.matches(TextUtils.isEmpty(pattern) ? defaultPattern : pattern, url);
            Log.w("WDJSBridgeUrlCheck", "url:" + url + " isInWhiteList:" + result);
            return result;
        }
        return false;
    }

}
