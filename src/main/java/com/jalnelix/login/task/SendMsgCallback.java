/*
 * Forwards the message send outcome to a ResponseCallback: a Boolean on success, the error Status
 * on failure.
 */
package com.jalnelix.login.task;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class SendMsgCallback extends SimpleCallback<Boolean> {
    final SendMsgTask task;
    final ResponseCallback callback;

    SendMsgCallback(SendMsgTask task, ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(Boolean response) {
        // A null callback is tolerated and the outcome discarded; otherwise the Boolean is passed
        // on unchanged.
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
