// Stand-in for MiPush SDK: its log, com.xiaomi.channel.commonutils.logger.MyLog (members under their ProGuard names as called).
package com.xiaomi.channel.commonutils.logger;

/**
 * Lines go to the logger the app set through Logger.setLogger.
 */
public final class MyLog {
    private static LoggerInterface logger;

    private MyLog() {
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
