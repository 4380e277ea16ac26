/*
 * Holds one request's url, method, timeout, priority, headers and statistics, plus a process-wide
 * sequence number. The base class has no body and a form-encoded content type, and subclasses
 * override both.
 */
package com.fenvolin.net.request;

import android.content.Context;

import org.apache.http.HttpEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request of the network stack: method 0 is GET, 1 is POST.
 */
public class Request {
    /**
     * Shared by all Request objects, so sequence numbers are unique and rise in creation order
     * across threads.
     */
    private static final AtomicInteger sequencer = new AtomicInteger();

    private final String url;
    private final int method;
    private final String contextName;
    private final int sequence = sequencer.incrementAndGet();
    private final Map<String, String> headers = new HashMap<>();
    /**
     * A concurrent map, so statistics may be put from any thread.
     */
    private final Map<String, String> statistics = new ConcurrentHashMap<>();
    private int timeout = 15000;
    private int priority;
    private int generation;

    public Request(Context context, String url, int method) {
        this.url = url;
        this.method = method;
        // Only the context's class name is kept, not the context; a null context gives a null
        // name.
        this.contextName = context == null ? null : "context_" + context.getClass().getName();
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getPriority() {
        return priority;
    }

    public int getSequence() {
        return sequence;
    }

    public String getContextName() {
        return contextName;
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** Requests with the same key are merged while one of them is pending. */
    public String getKey() {
        return method + ":" + url;
    }

    public HttpEntity getEntity() {
        return null;
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    public void putStatistic(String key, String value) {
        statistics.put(key, value);
    }

    public void putStat(String key, String value) {
        putStatistic(key, value);
    }
}
