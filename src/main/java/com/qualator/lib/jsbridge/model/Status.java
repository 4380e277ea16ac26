/*
 * Fixed bridge statuses with codes 0 to 4, plus -1 for other, each turned by toJson into the
 * object the page receives. Instances are immutable, and set builds a new one instead of changing
 * the receiver.
 */
package com.qualator.lib.jsbridge.model;

import com.qualator.framework.annotation.Export;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of a bridge call as sent to the page: {"status_code": n, "status_reason": "..."}.
 */
@Export
public final class Status {

    public static final Status OK = new Status(0, "ok");
    public static final Status SCHEME_ILLEGAL = new Status(1, "scheme illegal");
    public static final Status PARAM_MISSING = new Status(2, "param missing");
    public static final Status UNSUPPORTED_FEATURE = new Status(3, "unsupported feature");
    public static final Status ACTION_UNKNOWN = new Status(4, "action unknown");
    public static final Status OTHER = new Status(-1, "other");

    private final int code;
    private final String reason;

    /**
     * Private, so outside code gets statuses only from the constants or from set.
     */
    private Status(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    /** A status with the given code and reason. */
    public Status set(int code, String reason) {
        // The receiver's own code and reason are ignored and stay unchanged.
        return new Status(code, reason);
    }

    public int code() {
        return code;
    }

    public String reason() {
        return reason;
    }

    public JSONObject toJson() throws JSONException {
        // For OK this gives {"status_code":0,"status_reason":"ok"}.
        JSONObject json = new JSONObject();
        json.put("status_code", code);
        json.put("status_reason", reason);
        return json;
    }
}
