package com.fenvolin.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvolin.ApplicationHolder;

/**
 * Static helpers over the default SharedPreferences, using the application from ApplicationHolder
 * unless a context is given.
 */
public class SharedPrefsHelper {
    /**
     * Store a string in SharedPreferences.
     *
     * @param key     key for pref
     * @param value   string to store
     * @return always true.
     */
    public static boolean putString(String key, String value) {
        return putStringWithContext(ApplicationHolder.getApplication(), key, value);
    }

    /**
     * Get a string from SharedPreferences.
     *
     * @param key         key for pref
     * @param defaultValue default value if not found
     * @return string from preferences.
     */
    public static String getString(String key, String defaultValue) {
        return getStringWithContext(ApplicationHolder.getApplication(), key, defaultValue);
    }
    /**
     * Store a String in SharedPreferences.
     *
     * @param context context
     * @param key     key for pref
     * @param value   string to store
     * @return always true.
     */
    public static boolean putStringWithContext(Context context, String key, String value) {
        // apply() writes asynchronously, so the true result does not confirm the value reached
        // disk.
        getPreferences(context).edit().putString(key, value).apply();
        return true;
    }

    /**
     * Get a string from SharedPreferences.
     *
     * @param context      context
     * @param key          key for pref
     * @param defaultValue default value if not found
     * @return string from preferences.
     */
    public static String getStringWithContext(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }
    /**
     * Get the default shared preferences for this app.
     *
     * @return preference.
     */
    public static SharedPreferences getPreferences(Context context) {
        // Every helper here reads and writes this one default preferences file for the context.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
