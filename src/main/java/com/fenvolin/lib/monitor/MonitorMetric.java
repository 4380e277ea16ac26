/*
 * Mutable holder for one event's status, error code and timings.
 */
package com.fenvolin.lib.monitor;

public class MonitorMetric {
    public String eventName;
    public int statusCode;
    public int errorCode;
    public long startTime;
    public long endTime;
    public long durationMs;
}
