package com.jalnelix.vap.android.interceptor;

import java.util.Map;

/**
 * Changes the context sent with a call in place.
 */
public interface ContextInterceptor {
    /**
     * Changes go straight into the map passed in. Nothing is returned.
     */
    void intercept(Map<String, Object> context);
}
