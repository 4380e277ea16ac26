package com.jalnelix.login.ui.activity;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.vap.android.Status;

/**
 * Result of the password login; a failure is also broadcast to the login's caller.
 */
class WdLoginErrorCallback implements ResponseCallback {
    final WdLoginActivity activity;

    WdLoginErrorCallback(WdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.onLoginSuccess(result);
    }

    @Override
    public void onFailure(Status status) {
        activity.dismissLoading();
        // The broadcast sits between hiding loading and handling the error; the other login
        // callbacks do not broadcast.
        activity.broadcastFailure(status);
        activity.handleLoginError(status);
    }
}
