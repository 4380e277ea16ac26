/*
 * One outgoing call: the url and header map are fixed at construction, while both body forms can
 * be replaced through setters as the payload is transformed.
 */
package com.jalnelix.vap.android.http;

import java.util.Map;

/**
 * A vap request: rawBody is the plain json, body the bytes sent (gzipped and/or encrypted).
 */
public class Request {
    private final String url;
    private final Map<String, String> headers;
    private byte[] rawBody;
    private byte[] body;
    private final int timeout;

    public Request(String url, Map<String, String> headers, byte[] rawBody, byte[] body, int timeout) {
        this.url = url;
        // The map is stored as given, not copied, so later changes by the caller show here.
        this.headers = headers;
        this.rawBody = rawBody;
        this.body = body;
        this.timeout = timeout;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getRawBody() {
        return rawBody;
    }

    public void setRawBody(byte[] rawBody) {
        this.rawBody = rawBody;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Prints only the url, which keeps bodies out of logs.
        return url;
    }
}
