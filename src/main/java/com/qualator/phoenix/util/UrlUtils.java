/*
 * String helpers that strip the scheme prefix or the query string from a URL.
 */
package com.qualator.phoenix.util;

import android.text.TextUtils;

public final class UrlUtils {

    /**
     * 去掉scheme协议头
     * @param url 原始URL
     * @return 新的URL
     */
    public static String removeScheme(String url) {
        String scheme = com.fenvolin.util.UrlUtils.getScheme(url);
        if (!TextUtils.equals("://", scheme)) {
            return url.replace(scheme + "://", "");
        } else {
            return url.replace("://", "");
        }
    }

    /**
     * 去掉query参数
     * @param url 原始URL
     * @return 新的URL
     */
    public static String removeQuery(String url) {
        if (!TextUtils.isEmpty(url)) {
            String query = "?";
            int index = url.indexOf(query);
            // A "?" at position 0 leaves the URL unchanged; otherwise everything from the first
            // "?" is dropped, so "a?b" becomes "a". Empty or null input returns null.
            if (index > 0 && index < url.length()) {
                url = url.substring(0, index);
            }
            return url;
        } else {
            return null;
        }
    }

}
