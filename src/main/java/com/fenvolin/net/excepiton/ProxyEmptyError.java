package com.fenvolin.net.excepiton;

/**
 * A successful response with an empty body.
 */
public class ProxyEmptyError extends RequestError {
    /**
     * Carries only a message, never a cause.
     */
    public ProxyEmptyError(String message) {
        super(message);
    }
}
