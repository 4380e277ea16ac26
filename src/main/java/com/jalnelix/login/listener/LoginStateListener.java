package com.jalnelix.login.listener;

/**
 * Registered with the login manager to follow the login state.
 */
public interface LoginStateListener {
    /**
     * Takes no arguments: the listener learns only that the user is now logged out.
     */
    void onLogout();
}
