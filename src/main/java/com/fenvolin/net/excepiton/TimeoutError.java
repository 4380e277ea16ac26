package com.fenvolin.net.excepiton;

/**
 * A request that timed out.
 */
public class TimeoutError extends RequestError {
    /**
     * Task wraps a SocketTimeoutException in this before handing it to the retry policy.
     */
    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
