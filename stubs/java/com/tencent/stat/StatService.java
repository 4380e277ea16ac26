// Stand-in for Tencent MTA: com.tencent.stat.StatService.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.Properties;

/**
 * Statistics go to the vendor's service, so here each report is only logged (when debug is on).
 */
public final class StatService {
    private StatService() {
    }

    static void log(String what, Object detail, StatSpecifyReportedInfo specify) {
        if (StatConfig.debug) {
            Log.d("MTA", what + " " + detail + " key=" + (specify != null ? specify.appKey : StatConfig.appKey)
                    + " channel=" + StatConfig.installChannel);
        }
    }

    /** registerActivityLifecycleCallbacks: page views are not counted here. */
    public static void c(Context application) {
    }

    public static void reportAppMonitorStat(Context context, StatAppMonitor monitor) {
        log("monitor", monitor, null);
    }

    public static void reportError(Context context, String error) {
        log("error", error, null);
    }

    /** reportGameUser-style counters */
    public static void a(Context context, Map<String, Integer> counters) {
        log("counters", counters, null);
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
        log("event " + event, properties, null);
    }
}
