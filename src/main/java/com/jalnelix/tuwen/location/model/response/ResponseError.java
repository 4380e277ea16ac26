/*
 * Unchecked exception for an envelope with a nonzero status. It keeps that status with the server
 * message.
 */
package com.jalnelix.tuwen.location.model.response;

import java.io.Serializable;

public class ResponseError extends IllegalArgumentException implements Serializable {
    private int status;

    public ResponseError(int status, String message) {
        super(message);
        this.status = status;
    }
}
