/*
 * Writes debug and error messages to logcat under the tag KD; a null message is logged as the text
 * null.
 */
package com.fenvolin.lib.network;

import android.util.Log;

/**
 * Logcat output of the identity library.
 */
public final class Logger2 {

    private static final String TAG = "KD";

    private Logger2() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
