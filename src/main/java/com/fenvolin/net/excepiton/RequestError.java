package com.fenvolin.net.excepiton;

/**
 * A request that could not be completed.
 */
public class RequestError extends Exception {
    /**
     * A checked exception, so send's callers must catch it or declare it.
     */
    public RequestError(String message) {
        super(message);
    }

    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }
}
