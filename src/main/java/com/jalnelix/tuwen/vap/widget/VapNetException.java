package com.jalnelix.tuwen.vap.widget;

import com.jalnelix.vap.android.Status;

/**
 * A VAP call that the server answered with a failure status.
 */
public class VapNetException extends RuntimeException {
    private final Status status;

    public VapNetException(Status status) {
        // A null status gives a null message, and getStatus then returns null.
        super(status == null ? null : status.getDescription());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
