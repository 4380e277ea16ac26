package com.fenvolin.net;

import java.util.Map;

/**
 * holds the supplier of common request headers.
 *
 */
public class CommonHeaders {
    /**
     * Nothing in this class assigns the supplier, so the getter may return null.
     */
    private static HeadersSupplier headersSupplier;

    public interface HeadersSupplier {
        /**
         * the common request headers
         */
        Map<String, String> getHeaders();
    }

    public static HeadersSupplier getHeadersSupplier() {
        return headersSupplier;
    }
}
