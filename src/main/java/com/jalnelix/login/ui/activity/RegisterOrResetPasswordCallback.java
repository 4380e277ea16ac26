/*
 * Passes a response to RegisterOrResetActivity: a success goes straight to onLoginSuccess, and a
 * failure hides the loading indicator, broadcasts the status and then lets the activity handle it.
 */
package com.jalnelix.login.ui.activity;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.vap.android.Status;

/**
 * Result of registering, resetting the password or binding the phone.
 */
class RegisterOrResetPasswordCallback implements ResponseCallback {
    final RegisterOrResetActivity activity;

    RegisterOrResetPasswordCallback(RegisterOrResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.onLoginSuccess(result);
    }

    @Override
    public void onFailure(Status status) {
        activity.hideLoading();
        activity.broadcastStatus(status);
        activity.handleStatus(status);
    }
}
