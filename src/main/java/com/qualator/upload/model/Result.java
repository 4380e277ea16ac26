/*
 * A plain holder for an upload server answer; result is typed Object, so callers cast it to the
 * shape they expect, and both fields start as null.
 */
package com.qualator.upload.model;

import java.io.Serializable;

/**
 * An upload server answer: its status and its result.
 */
public class Result implements Serializable {
    private Status status;
    private Object result;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
