/*
 * Keeps string values in one private SharedPreferences file and drains an InputStream into a byte
 * array. Each method reopens the file by name through prefs, so callers need only a Context.
 */
package com.jalnelix.login.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The login module's key-value storage.
 */
public class LoginStorage {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wd_login", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never written or has been removed.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * commit writes synchronously, so false means the value did not reach storage.
     */
    public static boolean putString(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    /**
     * Reads 2048-byte chunks until read returns -1, then closes the stream; an empty stream yields
     * an empty array.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
