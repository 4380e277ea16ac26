package com.jalnelix.tuwen.app.widget.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.b.f;
import com.fenvolin.lib.log.d;
import com.fenvolin.lib.monitor.MonitorConstants;
import com.fenvolin.lib.monitor.e;

import java.util.Map;

public class MonitorReporter implements com.fenvolin.lib.monitor.c {
    private Context context;
    /**
     * Static, so flush runs at most once per process no matter how many reporters are created.
     */
    private static boolean started = false;

    public MonitorReporter(Context context) {
        this.context = context;
        // Reporting is gated on either d.a() being false or b.a() being true; the same check
        // repeats in every method below.
        if ((!d.a() || com.fenvolin.lib.monitor.b.a()) && !started) {
            started = true;
            StatReporter.getInstance(this.context).flush();
        }
    }

    @Override
    public void a(String event, boolean isBg) {
        if (context != null && !TextUtils.isEmpty(event) && (!d.a() || com.fenvolin.lib.monitor.b.a())) {
            StatReporter.getInstance(context).reportError(event, isBg);
        }
    }

    @Override
    public void a(String event, Map<String, String> properties, boolean isBg) {
        if (context != null && (!d.a() || com.fenvolin.lib.monitor.b.a())) {
            StatReporter.getInstance(context).reportEvent(event, properties, isBg);
        }
    }

    @Override
    public void a(MonitorConstants.ErrorType type, Map<String, String> properties, boolean isBg) {
        // This overload relies on f.a(context) instead of a null check on context.
        if ((!d.a() || com.fenvolin.lib.monitor.b.a()) && f.a(context)) {
            StatReporter.getInstance(context).reportEvent(type.toString(), properties, isBg);
        }
    }

    @Override
    public void a(com.fenvolin.lib.monitor.d metric, boolean isBg) {

        if (context != null && metric != null && (!d.a() || com.fenvolin.lib.monitor.b.a())) {
            // Statistics are dropped, not queued, when no network is available.
            if(MonitorUtils.isNetworkAvailable(context)){
                StatReporter.getInstance(context).reportStatistic(metric, isBg);
            }
        }
    }

    @Override
    public void a(e key) {
        if (context != null && key!=null && (!d.a() || com.fenvolin.lib.monitor.b.a())){
            StatReporter.getInstance(context).reportCounter(key);
        }
    }

    @Override
    public int a(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        // Returns 10 for URLs that b() matches, 1 for any other non-empty URL, and 0 for empty
        // ones.
        return b(url) ? 10 : 1;
    }

    @Override
    public boolean b(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The second check uses > 0, so "geilicdn" at the very start of the string does not match.
        return url.indexOf("http://img") >= 0 || url.indexOf("geilicdn") > 0;
    }
}
