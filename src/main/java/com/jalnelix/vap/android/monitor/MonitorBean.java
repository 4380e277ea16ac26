/*
 * Builds one monitor record as a flat string map. A static create starts it, chained setters each
 * store one named field as text, and build hands out a copy. Every setter returns the same bean so
 * calls chain, and setting a field twice keeps the last value.
 */
package com.jalnelix.vap.android.monitor;

import java.util.HashMap;
import java.util.Map;

/**
 * One network monitor record, built field by field and reported as a string map.
 */
public class MonitorBean {
    /**
     * Only fields that were set appear as keys.
     */
    private final Map<String, String> values = new HashMap<>();

    public static MonitorBean create() {
        return new MonitorBean();
    }

    /**
     * Every value is kept as text: null becomes the empty string, and booleans and ints go through
     * String.valueOf, so success(true) stores "true" and httpCode(404) stores "404".
     */
    private MonitorBean put(String key, Object value) {
        values.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public MonitorBean version(String version) {
        return put("version", version);
    }

    public MonitorBean latency(String latency) {
        return put("latency", latency);
    }

    public MonitorBean url(String url) {
        return put("url", url);
    }

    public MonitorBean contentLength(String contentLength) {
        return put("contentLength", contentLength);
    }

    public MonitorBean success(boolean success) {
        return put("success", success);
    }

    public MonitorBean httpDns(boolean httpDns) {
        return put("httpDns", httpDns);
    }

    public MonitorBean ips(String ips) {
        return put("ips", ips);
    }

    public MonitorBean protocol(String protocol) {
        return put("protocol", protocol);
    }

    public MonitorBean httpCode(int httpCode) {
        return put("httpCode", httpCode);
    }

    public MonitorBean bizCode(int bizCode) {
        return put("bizCode", bizCode);
    }

    public MonitorBean bizMessage(String bizMessage) {
        return put("bizMessage", bizMessage);
    }

    public MonitorBean bizName(String bizName) {
        return put("bizName", bizName);
    }

    public MonitorBean traceId(String traceId) {
        return put("traceId", traceId);
    }

    public MonitorBean ipv6(String ipv6) {
        return put("ipv6", ipv6);
    }

    public MonitorBean error(boolean error) {
        return put("error", error);
    }

    public Map<String, String> build() {
        // A copy, so fields added after build do not change maps already handed out.
        return new HashMap<>(values);
    }
}
