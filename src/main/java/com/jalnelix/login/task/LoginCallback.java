/*
 * Forwards the password login outcome to a ResponseCallback, passing on the LoginResponse or the
 * error Status without changes.
 */
package com.jalnelix.login.task;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class LoginCallback extends SimpleCallback<LoginResponse> {
    final LoginTask task;
    final ResponseCallback callback;

    LoginCallback(LoginTask task, ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(LoginResponse response) {
        // callback is invoked without a null check, so the caller must supply one.
        callback.onSuccess(response);
    }

    @Override
    public void handleError(Status status) {
        callback.onFailure(status);
    }

}
