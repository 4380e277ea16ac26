package com.jalnelix.android.lib.adaptee;

import java.util.Map;

/**
 * Receives monitor events (an origin and its key/value fields).
 */
public interface Monitor {
    /**
     * MonitorAdaptee.report calls this with the libraries' event and fields.
     */
    void report(String event, Map<String, String> fields);
}
