/*
 * Turns monitor reports into PageEvent records committed through WDUT. report ignores null or
 * empty maps and routes by event name, compared without case: thor to reportThor, httpdns to
 * reportHttpDns, and both vap and vap-hybrid to reportVap; other names are dropped. Each handler
 * copies values from the map into a PageEvent.Builder, sets auto-track from a failure flag,
 * commits it, logs the pairs when debugLog is on, and prints rather than throws on any exception.
 */
package com.jalnelix.android.lib.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.jalnelix.android.lib.adaptee.Monitor;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.PageEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * monitor forwarder
 */
public final class UtMonitorAdapter implements Monitor
{

    /**
     * Only adds the per-pair dump; the final commit-finished line is logged regardless.
     */
    private boolean debugLog = false;

    public UtMonitorAdapter(boolean debugLog)
    {
        this.debugLog = debugLog;
    }

    public UtMonitorAdapter()
    {
        this(false);
    }

    @Override
    public void report(String event, Map<String, String> errorPoint)
    {
        if (errorPoint == null || errorPoint.size() == 0)
        {
            return;
        }

        if ("thor".equalsIgnoreCase(event))
        {
            reportThor(errorPoint);
        } else if ("httpdns".equalsIgnoreCase(event))
        {
            reportHttpDns(errorPoint);
        } else if ("vap".equalsIgnoreCase(event))
        {
            reportVap(errorPoint);
        } else if ("vap-hybrid".equalsIgnoreCase(event))
        {
            reportVap(errorPoint);
        }
    }

    private void reportThor(Map<String, String> errorPoint)
    {
        try
        {
            // map aliases errorPoint, so the removals below delete the three keys from the
            // caller's map too; a read-only map would throw into the catch and nothing is
            // committed.
            Map<String, String> map = errorPoint;

            String requestTimeStr = errorPoint.get("request_time");
            String responseSizeStr = errorPoint.get("response_size");
            String statusStr = errorPoint.get("status");
            // Only a status of exactly 1 counts as success; a missing or other status, such as 0
            // or 200, marks the event failed.
            boolean failed = !"1".equalsIgnoreCase(statusStr);

            // Removing the three fields after reading them keeps them out of the properties copy,
            // since they already travel as name, label and value.
            map.remove("request_time");
            map.remove("response_size");
            map.remove("status");

            PageEvent.Builder builder = new PageEvent.Builder();
            builder.setEventId(3103)
                    .setPageName("thor")
                    .setEventName(requestTimeStr)
                    .setEventLabel(responseSizeStr)
                    .setEventValue(statusStr)
                    .setProperties(new HashMap<String, String>(map))
                    .setAutoTrack(failed);

            WDUT.commitEvent(builder);

            if (debugLog)
            {
                Log.i("thor-monitor-hz-log", "++++++++++++++++++++++++++monitor start++++++++++++++++++++++++++++++++");
                // Because the three keys were removed, this loop prints only the remaining
                // properties, and the three saved values are logged separately after it.
                Set<String> keys = errorPoint.keySet();
                for (String key : keys)
                {
                    Log.i("thor-monitor-hz-log", String.format("%s=%s", key, errorPoint.get(key)));
                }
                Log.i("thor-monitor-hz-log", String.format("%s=%s", "request_time", requestTimeStr));
                Log.i("thor-monitor-hz-log", String.format("%s=%s", "response_size", responseSizeStr));
                Log.i("thor-monitor-hz-log", String.format("%s=%s", "status", statusStr));
                Log.i("thor-monitor-hz-log", String.format("%s=%s", "failed", failed));

                Log.i("thor-monitor-hz-log", "++++++++++++++++++++++++++monitor end++++++++++++++++++++++++++++++++++++");
            }

            Log.i("thor-monitor-hz-log", "WDUT.commitEvent(builder) finished");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void reportHttpDns(Map<String, String> errorPoint)
    {
        try
        {
            // parseBoolean treats anything but true, ignoring case, as false, so a missing failed
            // key means success.
            boolean failed = Boolean.parseBoolean(errorPoint.get("failed"));
            String argument = errorPoint.get("argument");

            PageEvent.Builder builder = new PageEvent.Builder();
            builder.setEventId(3109)
                    .setPageName("HttpDns")
                    .setProperties(new HashMap<String, String>(errorPoint))
                    .setAutoTrack(failed);

            // The failure flag goes into the event name for args1 or the event label for args2;
            // any other argument leaves both unset. Unlike the thor path, no keys are removed, so
            // failed and argument also stay in the properties.
            if (TextUtils.equals(argument, "args1"))
            {
                builder.setEventName(String.valueOf(failed));
            }
            else if (TextUtils.equals(argument, "args2"))
            {
                builder.setEventLabel(String.valueOf(failed));
            }

            WDUT.commitEvent(builder);

            if (debugLog)
            {
                Log.i("httpdns-monitor-hz-log", "++++++++++++++++++++++++++monitor start++++++++++++++++++++++++++++++++");
                Set<String> keys = errorPoint.keySet();
                for (String key : keys)
                {
                    Log.i("httpdns-monitor-hz-log", String.format("%s=%s", key, errorPoint.get(key)));
                }
                Log.i("httpdns-monitor-hz-log", "++++++++++++++++++++++++++monitor end++++++++++++++++++++++++++++++++++++");
            }

            Log.i("httpdns-monitor-hz-log", "WDUT.commitEvent(builder) finished");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void reportVap(Map<String, String> errorPoint)
    {
        try
        {
            String requestTimeStr = errorPoint.get("request_time");
            String responseSizeStr = errorPoint.get("response_size");
            String statusStr = errorPoint.get("status");
            // Same field layout as reportThor, but failure comes from a failed key parsed as a
            // boolean rather than from status.
            boolean failed = Boolean.parseBoolean(errorPoint.get("failed"));

            // These removals, like reportThor's, act on the caller's map, and the copy taken for
            // properties afterward lacks the three keys.
            errorPoint.remove("request_time");
            errorPoint.remove("response_size");
            errorPoint.remove("status");

            PageEvent.Builder builder = new PageEvent.Builder();
            // Uses the same event id as the thor path, told apart by page name.
            builder.setEventId(3103)
                    .setPageName("WDNetworking")
                    .setEventName(requestTimeStr)
                    .setEventLabel(responseSizeStr)
                    .setEventValue(statusStr)
                    .setProperties(new HashMap<String, String>(errorPoint))
                    .setAutoTrack(failed);

            WDUT.commitEvent(builder);

            if (debugLog)
            {
                Log.i("vap-monitor-hz-log", "++++++++++++++++++++++++++monitor start++++++++++++++++++++++++++++++++");
                Set<String> keys = errorPoint.keySet();
                for (String key : keys)
                {
                    Log.i("vap-monitor-hz-log", String.format("%s=%s", key, errorPoint.get(key)));
                }
                Log.i("vap-monitor-hz-log", String.format("%s=%s", "request_time", requestTimeStr));
                Log.i("vap-monitor-hz-log", String.format("%s=%s", "response_size", responseSizeStr));
                Log.i("vap-monitor-hz-log", String.format("%s=%s", "status", statusStr));

                Log.i("vap-monitor-hz-log", "++++++++++++++++++++++++++monitor end++++++++++++++++++++++++++++++++++++");
            }

            Log.i("vap-monitor-hz-log", "WDUT.commitEvent(builder) finished");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
