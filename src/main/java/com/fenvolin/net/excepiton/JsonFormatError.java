package com.fenvolin.net.excepiton;

/**
 * A response that is not json.
 */
public class JsonFormatError extends RequestError {
    /**
     * Carries only a message, never a cause.
     */
    public JsonFormatError(String message) {
        super(message);
    }
}
