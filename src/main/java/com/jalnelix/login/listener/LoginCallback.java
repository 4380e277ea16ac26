package com.jalnelix.login.listener;

import com.jalnelix.login.model.response.LoginResponse;

/**
 * Told of every successful sign-in.
 */
public interface LoginCallback {
    void onLoginSuccess(LoginResponse response);
}
