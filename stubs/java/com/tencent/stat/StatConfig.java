// Stand-in for Tencent MTA: com.tencent.stat.StatConfig.
package com.tencent.stat;

import android.content.Context;

public final class StatConfig {
    static String appKey;
    static String installChannel;
    static boolean debug;

    private StatConfig() {
    }

    /** setAppKey */
    public static void b(Context context, String key) {
        appKey = key;
    }

    /** setInstallChannel */
    public static void c(Context context, String channel) {
        installChannel = channel;
    }

    /** setDebugEnable: reports are logged. */
    public static void a(boolean enable) {
        debug = enable;
    }

    /** setAutoExceptionCaught: this stand-in catches no exceptions itself. */
    public static void c(boolean enable) {
    }

    /** setEnableSmartReporting: reports are never sent from here. */
    public static void d(boolean enable) {
    }
}
