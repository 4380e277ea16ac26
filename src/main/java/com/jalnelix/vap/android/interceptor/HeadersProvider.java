package com.jalnelix.vap.android.interceptor;

import java.util.Map;

/**
 * Supplies extra headers for the calls it is registered for.
 */
public interface HeadersProvider {
    /**
     * Each entry is one header name mapped to its value.
     */
    Map<String, String> provideHeaders();
}
