package com.jalnelix.android.lib.adaptee;

/**
 * The name the DNS library knows {@link MonitorAdaptee} by.
 */
public class MonitorAdapter extends MonitorAdaptee {

    /**
     * Adds nothing; it behaves exactly like a MonitorAdaptee.
     */
    public MonitorAdapter(Monitor monitor) {
        super(monitor);
    }
}
