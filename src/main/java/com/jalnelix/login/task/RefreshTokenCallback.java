/*
 * Passes the token refresh outcome to a ResponseCallback, giving the LoginResponse on success and
 * the error Status on failure.
 */
package com.jalnelix.login.task;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class RefreshTokenCallback extends SimpleCallback<LoginResponse> {
    final RefreshTokenTask task;
    final ResponseCallback callback;

    RefreshTokenCallback(RefreshTokenTask task,ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(LoginResponse response) {
        // There is no null check, so a null callback fails when the request completes.
        callback.onSuccess(response);
    }

    @Override
    public void handleError(Status status) {
        callback.onFailure(status);
    }
}
