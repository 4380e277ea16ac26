package com.jalnelix.vap.android.http;

import com.jalnelix.vap.android.ApiException;

/**
 * Sends a {@link Request} and gives back its {@link Response}.
 */
public abstract class ResponseFactory {
    public abstract Response create(Request request) throws ApiException;

    /**
     * Only forwards to create, which subclasses implement.
     */
    public Response newCall(Request request) throws ApiException {
        return create(request);
    }
}
