// Stand-in for the MiPush SDK: its log (MyLog) under the ProGuard name `logger.b`; lines go to the
// logger the app set through Logger.setLogger.
package com.xiaomi.channel.commonutils.logger;

public final class b {
    private static LoggerInterface logger;

    private b() {
    }

    public static void a(LoggerInterface target) {
        logger = target;
    }

    /** Logs a line. */
    public static void a(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    /** Logs an error line. */
    public static void d(String message) {
        if (logger != null) {
            logger.log("[error] " + message);
        }
    }
}
