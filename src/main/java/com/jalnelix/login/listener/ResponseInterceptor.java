package com.jalnelix.login.listener;

/**
 * Run after the server confirmed a logout.
 */
public interface ResponseInterceptor {
    /**
     * LogoutCallback calls it after clearing cookies and before its broadcast.
     */
    void intercept();
}
