package com.fenvolin.lib.monitor;

import java.util.Map;

/**
 * Static entry point that forwards to one process-wide reporter; with no reporter set every call
 * is a no-op.
 */
public class MonitorFacade {
    /**
     * Null until setReporter is called; later calls replace it, and passing null switches
     * monitoring off again.
     */
    private static MonitorReporter monitorReporter = null;

    /**
     * set the monitor reporter
     */
    public static void setReporter(MonitorReporter mtReport){
        monitorReporter = mtReport;
    }

    /**
     * Does it set the monitor reporter
     */
    public static boolean hasReporter(){
        return monitorReporter != null;
    }

    /**
     * Report the specified event through the reporter, if one is set
     */
    public static void reportEvent(String eventName, boolean immediately){
        if(monitorReporter != null){
            monitorReporter.reportEvent(eventName, immediately);
        }
    }

    /**
     * Report the specified event data, not immediately
     */
    public static void reportEventData(String eventName, Map<String, String> eventData){
        // Always queues the data rather than sending it at once.
        reportEventWithData(eventName, eventData, false);
    }

    /**
     * Report the event data through the reporter, if one is set
     */
    public static void reportEventWithData(String eventName, Map<String, String> eventData, boolean immediately){
        if(monitorReporter != null){
            monitorReporter.reportEventWithData(eventName, eventData, immediately);
        }
    }

    /**
     * Report the monitor error through the reporter, if one is set
     */
    public static void reportError(MonitorConstants.ErrorType errorType, Map<String, String> eventData, boolean immediately){
        if(monitorReporter != null){
            monitorReporter.reportError(errorType, eventData, immediately);
        }
    }

    /***
     * Report the monitor metric
     */
    public static void reportMetric(MonitorMetric metric, boolean immediately){
        if(monitorReporter != null){
            monitorReporter.reportMetric(metric, immediately);
        }
    }

    /***
     * Report the monitor key
     */
    public static void reportKey(MonitorKey key){
        if(monitorReporter != null){
            monitorReporter.reportKey(key);
        }
    }

    /**
     * get the value of event, 0 without a reporter
     */
    public static int getCounter(String eventName){
        // Callers cannot tell a zero count from a missing reporter.
        if(monitorReporter != null){
            return monitorReporter.getCounter(eventName);
        }
        return 0;
    }

    /**
     * Whether the event is enabled, false without a reporter
     */
    public static boolean isEnabled(String eventName){
        // Defaults to false so events stay off until a reporter is installed.
        if(monitorReporter != null){
            return monitorReporter.isEnabled(eventName);
        }
        return false;
    }
}
