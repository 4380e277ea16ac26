// Stand-in for MiPush SDK: its log (MyLog), under the ProGuard name com.xiaomi.channel.commonutils.logger.b.
package com.xiaomi.channel.commonutils.logger;

/**
 * Lines go to the logger the app set through Logger.setLogger.
 */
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
