// Stand-in for Tencent MTA: com.tencent.stat.StatServiceImpl, the StatService calls with a StatSpecifyReportedInfo.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/**
 * Only logged, like StatService.
 */
public final class StatServiceImpl {
    private StatServiceImpl() {
    }

    /** commitEvents: nothing is queued here. */
    public static void b(Context context) {
    }

    public static void reportAppMonitorStat(Context context, StatAppMonitor monitor, StatSpecifyReportedInfo specify) {
        StatService.log("monitor", monitor, specify);
    }

    public static void reportError(Context context, String error, StatSpecifyReportedInfo specify) {
        StatService.log("error", error, specify);
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties, StatSpecifyReportedInfo specify) {
        StatService.log("event " + event, properties, specify);
    }
}
