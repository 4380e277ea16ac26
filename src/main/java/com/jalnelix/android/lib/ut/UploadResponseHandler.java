/*
 * Network callback for one UploadTask. On success it reports the task's entry through onEvent; on
 * error it falls back to the task's local-commit callback and logs the status.
 */
package com.jalnelix.android.lib.ut;

import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class UploadResponseHandler extends SimpleCallback<Boolean> {

    final UploadTask task;

    UploadResponseHandler(UploadTask task) {
        this.task = task;
    }

    @Override
    public void handleSuccess(Boolean result) {
        if (task.callback != null) {
            task.callback.onEvent(task.event);
        }
    }

    @Override
    public void handleError(Status error) {
        task.dispatchCallback();
        WDUT.logger.warn(error.toString());
    }
}
