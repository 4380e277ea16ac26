package com.fenvolin.net;

import com.fenvolin.net.request.Request;
import com.fenvolin.net.excepiton.RequestError;

/**
 * The retry handler.
 */
public interface RetryHandler {
    /**
     * Do something before make the request.
     *
     * @param req the request.
     */
    void beforeRequest(Request req);

    /**
     * Retry for some reasons.
     *
     * @param req   the request.
     * @param error the error.
     * @throws RequestError whether to retry or throw the error.
     */
    void retry(Request req, RequestError error) throws RequestError;
}
