/*
 * Relays the outcome of the WXBind request to a ResponseCallback, handing on the LoginResponse or
 * the error Status unchanged.
 */
package com.jalnelix.login.task;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class WXBindCallback extends SimpleCallback<LoginResponse> {
    /**
     * The WXBindTask that created this callback.
     */
    final WXBindTask task;
    final ResponseCallback callback;

    WXBindCallback(WXBindTask task, ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(LoginResponse response) {
        // A null callback is allowed; the outcome is then dropped instead of throwing.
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
