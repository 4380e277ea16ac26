// Stand-in for Tencent MTA: StatService calls with a StatSpecifyReportedInfo, under the ProGuard name com.tencent.stat.k.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/**
 * Only logged, like j.
 */
public final class k {
    private k() {
    }

    /** commitEvents: nothing is queued here. */
    public static void b(Context context) {
    }

    /** reportAppMonitorStat */
    public static void a(Context context, d monitor, l specify) {
        j.log("monitor", monitor, specify);
    }

    /** reportError */
    public static void d(Context context, String error, l specify) {
        j.log("error", error, specify);
    }

    /** trackCustomKVEvent */
    public static void a(Context context, String event, Properties properties, l specify) {
        j.log("event " + event, properties, specify);
    }
}
