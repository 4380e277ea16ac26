/*
 * Thin wrappers over SharedPreferences for String and long values. Shorter overloads fill in the
 * file name (the package name) and the mode (MODE_PRIVATE by default), then delegate to the full
 * overload, which opens the preferences and reads or writes one key. Writes use commit, so they
 * finish before returning and report success as a boolean.
 */
package com.fenvolin.lib.identity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePrefrences相关操作,写入，获取String，Long类型 操作
 */
public class PrefsUtils {

    public static String infoFileSuffix = ".info";

    ///////////////////  String //////////////////////////////////

    public static boolean putString(Context context, String key, String value) {
        return putString(context, key, value, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value, int mode) {
        // Uses the package name as the preferences file, so every key written through these
        // overloads shares one file per app.
        return putString(context, context.getPackageName(), key, value, mode);
    }

    public static boolean putString(Context context, String prefName, String key, String value, int mode) {
        SharedPreferences prefPreferences = context.getSharedPreferences(prefName, mode);
        SharedPreferences.Editor editor = prefPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(Context context, String key) {
        // Missing keys read as null through this overload.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, context.getPackageName(), key, Context.MODE_PRIVATE, defValue);
    }

    public static String getString(Context context, String prefName, String key, int mode, String defValue) {
        // A null context returns an empty string, not defValue; KdEntityManager tests with
        // TextUtils.isEmpty, which covers both.
        if (context == null) {
            return "";
        }

        SharedPreferences prefPreferences = context.getSharedPreferences(prefName, mode);
        if (prefPreferences == null) {
            return "";
        }

        return prefPreferences.getString(key, defValue);
    }

    ///////////////////  Long //////////////////////////////////

    public static boolean putLong(Context context, String key, long value) {
        return putLong(context, key, value, Context.MODE_PRIVATE);
    }

    public static boolean putLong(Context context, String key, long value, int mode) {
        return putLong(context, context.getPackageName(), key, value, mode);
    }

    public static boolean putLong(Context context, String prefName, String key, long value, int mode) {
        SharedPreferences prefPreferences = context.getSharedPreferences(prefName, mode);
        SharedPreferences.Editor editor = prefPreferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }


    public static long getLong(Context context, String key) {
        // Missing keys read as -1, which KdEntityManager.requestSuid relies on for its first
        // request.
        return getLong(context, key, -1L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, context.getPackageName(), key, Context.MODE_PRIVATE, defValue);
    }

    public static long getLong(Context context, String prefName, String key, int mode, long defValue) {
        SharedPreferences prefPreferences = context.getSharedPreferences(prefName, mode);
        return prefPreferences.getLong(key, defValue);
    }
}
