package com.jalnelix.vap.android.interceptor;

/**
 * Rewrites the url of a call; an empty answer keeps the url.
 */
public interface UrlInterceptor {
    /**
     * https says whether the call uses https, so one rule can give a different url per scheme.
     */
    String intercept(String url, boolean https);
}
