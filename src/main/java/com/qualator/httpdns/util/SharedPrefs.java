/*
 * Thin wrappers over the platform SharedPreferences, where each file name is a separate private
 * store that every call looks up again. Writes use apply, so the next read sees the new value at
 * once while the disk write happens in the background; putString and getString are aliases of put
 * and get, and getString defaults to null.
 */
package com.qualator.httpdns.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept per file name in shared preferences.
 */
public class SharedPrefs {
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String file, String key, String value) {
        put(context, file, key, value);
    }

    public static String get(Context context, String file, String key, String defaultValue) {
        return prefs(context, file).getString(key, defaultValue);
    }

    public static String getString(Context context, String file, String key) {
        return get(context, file, key, null);
    }

    public static boolean contains(Context context, String file, String key) {
        return prefs(context, file).contains(key);
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    /**
     * Empties only the named file and leaves other files alone.
     */
    public static void clear(Context context, String file) {
        prefs(context, file).edit().clear().apply();
    }
}
