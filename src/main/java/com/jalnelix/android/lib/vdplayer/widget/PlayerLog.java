/*
 * Logging facade whose method bodies are all empty, so every call is discarded; the
 * single-argument overloads only forward their message with the default tag "VDPlayer".
 */
package com.jalnelix.android.lib.vdplayer.widget;

public class PlayerLog {
    private static String TAG = "VDPlayer";

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
    }

    public static void logException(String tag, Throwable throwable) {
    }
}
