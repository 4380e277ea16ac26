package com.fenvolin.lib.monitor;

import java.util.Map;

/**
 * The monitor reporter
 */
public interface MonitorReporter {
    /**
     * Report the event
     */
    void reportEvent(String eventName, boolean immediately);

    /**
     * Report the event with data
     */
    void reportEventWithData(String eventName, Map<String,String> eventData, boolean immediately);

    /**
     * Report the monitor error
     */
    void reportError(MonitorConstants.ErrorType errorType, Map<String,String> eventData, boolean immediately);

    /***
     * Report the monitor metric
     */
    void reportMetric(MonitorMetric metric, boolean immediately);

    /***
     * Report the monitor key
     */
    void reportKey(MonitorKey key);

    /**
     * get the value of event
     */
    int getCounter(String eventName);

    /**
     * Whether the event is enabled
     */
    boolean isEnabled(String eventName);
}
