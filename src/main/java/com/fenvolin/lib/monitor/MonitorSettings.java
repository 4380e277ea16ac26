package com.fenvolin.lib.monitor;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide monitor flags held in static fields.
 */
public class MonitorSettings {
    private static boolean debug = false;
    private static boolean enabled = true;
    private static Set<String> whitelist =  new HashSet<String>();

    /**
     * Whether debug mode is on
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * Get the white list of event monitor
     */
    public static Set<String> getWhitelist() {
        // Returns the live set, so callers that change it change the shared whitelist.
        return whitelist;
    }
}
