/*
 * Relays the logout request outcome to a ResponseCallback; the response, typed as LoginResponse,
 * is passed on unchanged, as is an error Status.
 */
package com.jalnelix.login.task;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class LogoutCallback extends SimpleCallback<LoginResponse> {
    final LogoutTask task;
    final ResponseCallback callback;

    LogoutCallback(LogoutTask task, ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(LoginResponse response) {
        // Throws if callback is null, since it is called directly.
        callback.onSuccess(response);
    }

    @Override
    public void handleError(Status status) {
        callback.onFailure(status);
    }
}
