/*
 * Passes the outcome of the loginByMsg request to a ResponseCallback: the LoginResponse on
 * success, the error Status on failure.
 */
package com.jalnelix.login.task;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class LoginByMsgCallback extends SimpleCallback<LoginResponse> {
    final LoginByMsgTask task;
    final ResponseCallback callback;

    LoginByMsgCallback(LoginByMsgTask task, ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(LoginResponse response) {
        // There is no null check here, so callback must be set before the request completes.
        callback.onSuccess(response);
    }

    @Override
    public void handleError(Status status) {
        callback.onFailure(status);
    }
}
