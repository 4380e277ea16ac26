/*
 * Throwable that carries a Status's code and message plus a free-text description. toString prints
 * all three.
 */
package com.qualator.upload.api;

import com.qualator.upload.model.Status;

public class ApiException extends Throwable {
    private int code;
    private String desc;
    private String message;

    public ApiException(Status status, String desc) {
        // The Status message becomes the Throwable message, so getMessage returns it and not desc.
        super(status.getMessage());
        this.code = status.getCode();
        this.message = status.getMessage();
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + this.code + ", message='" + this.message + '\'' + ", desc='" + this.desc + '\'' + '}';
    }
}
