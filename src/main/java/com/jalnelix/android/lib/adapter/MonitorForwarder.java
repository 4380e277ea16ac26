/*
 * Forwards monitor reports to MonitorFacade, passing on only events named thor or httpdns,
 * compared without case, under their lowercase names; other events are dropped.
 */
package com.jalnelix.android.lib.adapter;

import com.fenvolin.lib.monitor.MonitorFacade;
import com.jalnelix.android.lib.adaptee.Monitor;

import java.util.Map;

/**
 * monitor forwarder
 */
public final class MonitorForwarder implements Monitor
{
    private boolean enabled;

    public MonitorForwarder()
    {
        this(false);
    }

    public MonitorForwarder(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public void report(String event, Map<String, String> errorPoint)
    {
        // An event such as THOR still reports as thor.
        if ("thor".equalsIgnoreCase(event))
        {
            MonitorFacade.reportEventData("thor", errorPoint);
        }

        if ("httpdns".equalsIgnoreCase(event))
        {
            MonitorFacade.reportEventData("httpdns", errorPoint);
        }
    }
}
