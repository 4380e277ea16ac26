package com.jalnelix.android.lib.adaptee;

import java.util.Map;

/**
 * Monitor reports of the network libraries, handed to the app's {@link Monitor}.
 */
public class MonitorAdaptee {

    private final Monitor monitor;

    public MonitorAdaptee(Monitor monitor) {
        this.monitor = monitor;
    }

    /**
     * ChannelProvider never wraps a null monitor, so this needs no check.
     */
    public void report(String event, Map<String, String> fields) {
        monitor.report(event, fields);
    }
}
