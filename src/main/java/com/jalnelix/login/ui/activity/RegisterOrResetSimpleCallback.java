/*
 * Hands a response to RegisterOrResetActivity: a result goes to onLoginSuccess unchanged, and a
 * failure first hides loading, then broadcasts the status, then lets handleStatus react.
 */
package com.jalnelix.login.ui.activity;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.vap.android.Status;

/**
 * Result of the SMS code login.
 */
class RegisterOrResetSimpleCallback implements ResponseCallback {
    final RegisterOrResetActivity activity;

    RegisterOrResetSimpleCallback(RegisterOrResetActivity activity) {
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
