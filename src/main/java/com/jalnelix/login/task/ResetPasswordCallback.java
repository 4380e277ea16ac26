/*
 * Relays the password reset outcome to a ResponseCallback, passing the LoginResponse or the error
 * Status through unchanged.
 */
package com.jalnelix.login.task;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

/**
 * 重置密码回调
 */
class ResetPasswordCallback extends SimpleCallback<LoginResponse> {

    final ResetPasswordTask task;
    final ResponseCallback callback;

    ResetPasswordCallback(ResetPasswordTask task, ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(LoginResponse response) {
        // callback is used without a null check, so a null one throws when the reset request
        // completes.
        callback.onSuccess(response);
    }

    @Override
    public void handleError(Status status) {
        callback.onFailure(status);
    }

}
