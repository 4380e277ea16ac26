/*
 * Relays the registration outcome to a ResponseCallback, passing the LoginResponse or the error
 * Status through unchanged.
 */
package com.jalnelix.login.task;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

/**
 * 注册回调
 */
class RegisterCallback extends SimpleCallback<LoginResponse> {

    final RegisterTask task;
    final ResponseCallback callback;

    RegisterCallback(RegisterTask task, ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(LoginResponse response) {
        // callback is called without a null check, so it must be non-null.
        callback.onSuccess(response);
    }

    @Override
    public void handleError(Status status) {
        callback.onFailure(status);
    }

}
