/*
 * Records which URLs are marked cached in a private SharedPreferences file named "urlCache", keyed
 * by the URL with its query removed. One instance, created through the holder class, holds the
 * context and preferences. init is meant to run first: while prefs is null, markCached and
 * isCached only try to open the preferences, so that call's mark is dropped or false is returned.
 */
package com.qualator.phoenix.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvolin.ApplicationHolder;

public class UrlCache {

    private Context context;

    private SharedPreferences prefs;

    private UrlCache() {
    }

    public static UrlCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * An Activity or Service is replaced by its application context, so the singleton holds the
     * application context. A null context falls back to ApplicationHolder.
     */
    public void init(Context context) {
        if (context != null) {
            if (context instanceof Activity || context instanceof Service) {
                this.context = context.getApplicationContext();
            } else {
                this.context = context;
            }
            if (this.context == null) {
                this.context = context;
            }
        } else {
            this.context = ApplicationHolder.getApplication();
        }
        initPrefs(this.context);
    }

    private void initPrefs(Context context) {
        if (context == null) {
            context = ApplicationHolder.getApplication();
        }
        if (context != null) {
            prefs = context.getSharedPreferences("urlCache", Context.MODE_PRIVATE);
        }
    }

    public void markCached(String url) {
        if (!TextUtils.isEmpty(url)) {
            String key = UrlUtils.removeQuery(url);
            if (prefs != null) {
                prefs.edit().putString(key, "0").apply();
            } else {
                initPrefs(ApplicationHolder.getApplication());
            }
        }
    }

    public boolean isCached(String url) {
        boolean cached = false;
        if (!TextUtils.isEmpty(url)) {
            String key = UrlUtils.removeQuery(url);
            if (prefs != null) {
                cached = prefs.contains(key);
            } else {
                initPrefs(ApplicationHolder.getApplication());
            }
        }
        return cached;
    }

    private static class SingletonHolder {

        private static UrlCache INSTANCE = new UrlCache();
    }

}
