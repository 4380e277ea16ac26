package com.qualator.httpdns.httpclient;

/**
 * The dns server answered with an error.
 */
public class ServerException extends Exception {
    /**
     * Checked, so callers of execute must handle it apart from IOException.
     */
    public ServerException(String message) {
        super(message);
    }
}
