/*
 * Writes login cookies into the WebView CookieManager and keeps a JSON copy in LoginStorage under
 * "userCookies". saveCookies stores the list and then applies it, while restoreCookies reads the
 * stored JSON and applies it again.
 */
package com.jalnelix.login.util;

import android.content.Context;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.jalnelix.login.model.response.LoginResponse.UserCookies;

import java.util.List;

/**
 * Puts the login cookies into the WebView cookie store and keeps a copy for later restores.
 */
public class CookieManager2 {

    public static void setCookies(Context context, List<UserCookies> cookies) {
        if (cookies == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        for (UserCookies cookie : cookies) {
            // Builds a Set-Cookie string, so name sid, value 1, path / and maxAge 60 give "sid=1;
            // path=/; max-age=60"; a maxAge of zero or less adds no max-age.
            StringBuilder value = new StringBuilder(cookie.name).append('=').append(cookie.value);
            if (cookie.path != null) {
                value.append("; path=").append(cookie.path);
            }
            if (cookie.maxAge > 0) {
                value.append("; max-age=").append(cookie.maxAge);
            }
            manager.setCookie(cookie.domain, value.toString());
        }
        // flush writes the cookies to persistent storage now rather than waiting for the next
        // automatic sync.
        manager.flush();
    }

    public static void saveCookies(Context context, List<UserCookies> cookies) {
        if (cookies != null) {
            LoginStorage.putString(context, "userCookies", JSON.toJSONString(cookies));
        }
        setCookies(context, cookies);
    }

    public static void restoreCookies(Context context) {
        String saved = LoginStorage.getString(context, "userCookies");
        if (saved != null) {
            setCookies(context, JSON.parseObject(saved, new TypeReference<List<UserCookies>>() {
            }));
        }
    }
}
