/*
 * Prints each reported event and its key-value pairs to logcat at info level under a fixed tag,
 * between start and end marker lines; a null map logs nothing.
 */
package com.jalnelix.android.lib.adapter;

import android.util.Log;

import com.jalnelix.android.lib.adaptee.Monitor;

import java.util.Map;
import java.util.Set;

/**
 * monitor that prints the data to logcat
 */
public final class LogMonitor implements Monitor
{
    @Override
    public void report(String event, Map<String, String> errorPoint)
    {
        if (errorPoint == null)
        {
            return;
        }

        Log.i("thor-monitor-log", "++++++++++++++++++++++++++monitor start++++++++++++++++++++++++++++++++");
        Log.i("thor-monitor-log", String.format("origin %s", event));
        Set<String> keys = errorPoint.keySet();
        // Iteration order is whatever the caller's Map gives, so a HashMap prints keys in no fixed
        // order.
        for (String key : keys)
        {
            Log.i("thor-monitor-log", String.format("%s=%s", key, errorPoint.get(key)));
        }
        Log.i("thor-monitor-log", "++++++++++++++++++++++++++monitor end++++++++++++++++++++++++++++++++++++");
    }
}
