// Stand-in for Tencent MTA: StatService, under its ProGuard name com.tencent.stat.j.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.Properties;

/**
 * Statistics go to the vendor's service, so here each report is only logged (when debug is on).
 */
public final class j {
    private j() {
    }

    static void log(String what, Object detail, l specify) {
        if (e.debug) {
            Log.d("MTA", what + " " + detail + " key=" + (specify != null ? specify.appKey : e.appKey)
                    + " channel=" + e.installChannel);
        }
    }

    /** registerActivityLifecycleCallbacks: page views are not counted here. */
    public static void c(Context application) {
    }

    /** reportAppMonitorStat */
    public static void a(Context context, d monitor) {
        log("monitor", monitor, null);
    }

    /** reportError */
    public static void a(Context context, String error) {
        log("error", error, null);
    }

    /** reportGameUser-style counters */
    public static void a(Context context, Map<String, Integer> counters) {
        log("counters", counters, null);
    }

    /** trackCustomKVEvent */
    public static void a(Context context, String event, Properties properties) {
        log("event " + event, properties, null);
    }
}
