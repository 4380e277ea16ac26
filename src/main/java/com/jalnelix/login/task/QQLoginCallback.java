/*
 * Forwards the QQ login outcome to a ResponseCallback, handing on the LoginResponse or the error
 * Status unchanged.
 */
package com.jalnelix.login.task;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class QQLoginCallback extends SimpleCallback<LoginResponse> {
    final QQLoginTask task;
    final ResponseCallback callback;

    QQLoginCallback(QQLoginTask task, ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(LoginResponse response) {
        // A null callback is allowed here, unlike in LoginCallback; the outcome is then silently
        // dropped rather than raising a NullPointerException.
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void handleError(Status status) {
        if (callback != null) {
            callback.onFailure(status);
        }
    }
}
