/*
 * Adapts the monitoring library's reporter interface to StatReporter's singleton. Each report
 * method forwards only when the context is set and logging is off or monitor debug is on. The
 * first constructed instance also flushes StatReporter once per process. getCounter and isEnabled
 * decide per URL from fixed substrings, without touching StatReporter.
 */
package com.jalnelix.tuwen.app.widget.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.monitor.MonitorConstants;
import com.fenvolin.lib.monitor.MonitorKey;
import com.fenvolin.lib.monitor.MonitorMetric;
import com.fenvolin.lib.monitor.MonitorSettings;

import java.util.Map;

public class MonitorReporter implements com.fenvolin.lib.monitor.MonitorReporter {
    private Context context;
    /**
     * Static, so the flush in the constructor happens for the first instance only, however many
     * reporters are created.
     */
    private static boolean started = false;

    public MonitorReporter(Context context) {
        this.context = context;
        // Reporting is gated on logging being off or monitor debug being on; the same check
        // repeats in every method below.
        if ((!LogConfig.isEnabled() || MonitorSettings.isDebug()) && !started) {
            started = true;
            StatReporter.getInstance(this.context).flush();
        }
    }

    @Override
    public void reportEvent(String event, boolean isBg) {
        if (context != null && !TextUtils.isEmpty(event) && (!LogConfig.isEnabled() || MonitorSettings.isDebug())) {
            // Plain events are forwarded as errors through StatReporter.reportError, and empty
            // event names are dropped here.
            StatReporter.getInstance(context).reportError(event, isBg);
        }
    }

    @Override
    public void reportEventWithData(String event, Map<String, String> properties, boolean isBg) {
        if (context != null && (!LogConfig.isEnabled() || MonitorSettings.isDebug())) {
            StatReporter.getInstance(context).reportEvent(event, properties, isBg);
        }
    }

    @Override
    public void reportError(MonitorConstants.ErrorType type, Map<String, String> properties, boolean isBg) {
                if ((!LogConfig.isEnabled() || MonitorSettings.isDebug()) && context != null) {
            // The error type's toString() becomes the event name, sent through the same
            // custom-event path as reportEventWithData.
            StatReporter.getInstance(context).reportEvent(type.toString(), properties, isBg);
        }
    }

    @Override
    public void reportMetric(MonitorMetric metric, boolean isBg) {

        if (context != null && metric != null && (!LogConfig.isEnabled() || MonitorSettings.isDebug())) {
            // Metrics are dropped, not queued, when MonitorUtils reports no network.
            if(MonitorUtils.isNetworkAvailable(context)){
                StatReporter.getInstance(context).reportStatistic(metric, isBg);
            }
        }
    }

    @Override
    public void reportKey(MonitorKey key) {
        if (context != null && key!=null && (!LogConfig.isEnabled() || MonitorSettings.isDebug())){
            StatReporter.getInstance(context).reportCounter(key);
        }
    }

    @Override
    public int getCounter(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        // Returns 10 for URLs that isEnabled() matches, 1 for any other non-empty URL, and 0 for empty
        // ones.
        return isEnabled(url) ? 10 : 1;
    }

    @Override
    public boolean isEnabled(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.indexOf("http://img") >= 0 || url.indexOf("geilicdn") > 0;
    }
}
