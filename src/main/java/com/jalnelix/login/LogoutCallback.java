package com.jalnelix.login;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.listener.ResponseInterceptor;
import com.jalnelix.vap.android.Status;

/**
 * Receives the result of a logout request and drives LoginManager's cleanup and broadcasts.
 */
class LogoutCallback implements ResponseCallback {

    final LoginManager manager;

    LogoutCallback(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object object) {

        // Signed out before the listeners hear of it, so what they start runs signed out.
        manager.clearLoginResponse();

        manager.logoutAndClearCookies();

        // Interceptors run only after the server confirmed, once cookies are gone.
        for (ResponseInterceptor interceptor : manager.responseInterceptors) {
            interceptor.intercept();
        }

        manager.sendLoginBroadcast();
    }

    @Override
    public void onFailure(Status status) {
        // A failed request still signs out locally, in the same order as on success.
        manager.clearLoginResponse();
        manager.logoutAndClearCookies();
        manager.sendLogoutBroadcast();
    }
}
