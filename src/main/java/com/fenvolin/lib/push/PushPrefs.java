/*
 * Static wrappers around one private SharedPreferences file named "preference_push". Every write
 * opens an editor, applies one change and commits it synchronously. The write returns whether the
 * commit succeeded. Reads return the supplied default when the key is absent. getString defaults
 * to null and getLong defaults to -1.
 */
package com.fenvolin.lib.push;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefs {

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes on the calling thread and reports success, so callers can check the
        // result; it blocks while writing.
        return editor.commit();
    }
    
    public static String getString(Context context, String key) {
        // A missing key returns null rather than an empty string.
        return getStringWithDefault(context, key, null);
    }
    public static String getStringWithDefault(Context context, String key, String def) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(key, def);
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }
    
    public static long getLong(Context context, String key) {
        // A missing key yields -1, which cannot be told apart from a stored -1.
        return getLongWithDefault(context, key, -1);
    }
    public static long getLongWithDefault(Context context, String key, long def) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong(key, def);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
    public static boolean getBooleanWithDefault(Context context, String key, boolean def) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(key, def);
    }
    
    public static boolean remove(Context context, String key) {
        // Removing an absent key still commits and normally returns true.
        return getPreferences(context).edit().remove(key).commit();
    }

    public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; every method reopens it by name.
        return context.getSharedPreferences("preference_push", Context.MODE_PRIVATE);
    }
}
