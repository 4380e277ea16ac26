/*
 * Forwards each login-success callback to the LoginManager it was built with, so the new
 * LoginResponse is stored through updateLoginState.
 */
package com.jalnelix.login;

import com.jalnelix.login.listener.LoginCallback;
import com.jalnelix.login.model.response.LoginResponse;

/**
 * <p>LoginCallback Adapter.
 */
class LoginCallbackAdapter implements LoginCallback {

    final LoginManager manager;

    LoginCallbackAdapter(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        manager.updateLoginState(loginResponse);
    }
}
