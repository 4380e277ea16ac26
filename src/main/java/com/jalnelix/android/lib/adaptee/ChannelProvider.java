/*
 * Keeps one instance of each piece the app plugs in. Setters that take an app-side interface wrap
 * it in the matching adaptee class, and a null argument clears that slot. Debug output goes
 * through log only when the debug flag is on and a logger is set. The paired getters
 * getJsonAdaptee/getJsonConverter and getMonitorAdaptee/getMonitorAdapter read the same field, so
 * callers may use either name.
 */
package com.jalnelix.android.lib.adaptee;

/**
 * Holds what the app plugs into the network libraries: channel, JSON library, monitor, account,
 * DNS and logger. Each getter returns null while nothing is set.
 */
public class ChannelProvider {

    private boolean debug;
    private Logger logger;
    private ChannelAdaptee channelAdaptee;
    private JsonAdaptee jsonAdaptee;
    private Monitor monitor;
    private MonitorAdapter monitorAdapter;
    private AccountAdaptee accountAdaptee;
    private DnsTransplant dns;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /** Writes to the logger in debug mode. */
    public void log(String message) {
        if (debug && logger != null) {
            logger.log("ChannelProvider", message);
        }
    }

    public void setChannel(ChannelAdaptee channel) {
        this.channelAdaptee = channel;
    }

    public ChannelAdaptee getChannelAdaptee() {
        return channelAdaptee;
    }

    public void setJsonAdapter(JsonConverter converter) {
        // Each call builds a new wrapper, so an adaptee fetched earlier keeps the converter it was
        // built with.
        this.jsonAdaptee = converter == null ? null : new JsonAdaptee(converter);
    }

    public JsonAdaptee getJsonAdaptee() {
        return jsonAdaptee;
    }

    public JsonAdaptee getJsonConverter() {
        return jsonAdaptee;
    }

    public void setMonitor(Monitor monitor) {
        this.monitor = monitor;
        // Both monitor fields are set together so getMonitor and the adapter getters always agree;
        // setMonitorAdapter goes through here for the same reason.
        this.monitorAdapter = monitor == null ? null : new MonitorAdapter(monitor);
    }

    public void setMonitorAdapter(Monitor monitor) {
        setMonitor(monitor);
    }

    public Monitor getMonitor() {
        return monitor;
    }

    public MonitorAdaptee getMonitorAdaptee() {
        return monitorAdapter;
    }

    public MonitorAdapter getMonitorAdapter() {
        return monitorAdapter;
    }

    public void setLogin(LoginProvider provider) {
        this.accountAdaptee = provider == null ? null : new AccountAdaptee(provider);
    }

    public AccountAdaptee getAccountAdaptee() {
        return accountAdaptee;
    }

    public void setDns(HostResolver resolver) {
        this.dns = resolver == null ? null : new DnsTransplant(resolver);
    }

    public DnsTransplant getDns() {
        return dns;
    }
}
