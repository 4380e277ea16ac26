/*
 * Collects what came back for one Request: HTTP code, headers and body bytes, plus the parsed
 * Status and result text, which are filled in later through setters.
 */
package com.jalnelix.vap.android.http;

import com.jalnelix.vap.android.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * The http answer to a {@link Request}, with the parsed status and the raw result json.
 */
public class Response {
    private Request request;
    private int code;
    /**
     * Header names are stored lower-cased, so lookups ignore case, and a repeated name keeps only
     * its last value.
     */
    private final Map<String, String> headers = new HashMap<>();
    private byte[] body;
    private Status status;
    private String result;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getHeader(String name) {
        // A null name returns null instead of failing on toLowerCase.
        return name == null ? null : headers.get(name.toLowerCase());
    }

    public void setHeader(String name, String value) {
        // Content-Type and content-type both land on the key content-type.
        headers.put(name.toLowerCase(), value);
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
