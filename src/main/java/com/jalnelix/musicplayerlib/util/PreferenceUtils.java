/*
 * Reads and writes string values in the app's default SharedPreferences. A missing key reads as
 * null, and a write with an empty name is ignored. apply() updates the in-memory copy at once and
 * saves to disk in the background.
 */
package com.jalnelix.musicplayerlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * SharedPreferenceUtils
 *
 */

public class PreferenceUtils {
    public static String getPreference(Context context, String name) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp != null ? sp.getString(name, null) : null;
    }

    public static void setPreference(Context context, String name, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null && !TextUtils.isEmpty(name)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(name, value);
            editor.apply();
        }
    }
}
