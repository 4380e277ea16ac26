/*
 * Receives the reply to the call that joins the uploaded parts and passes it to the caller's
 * callback, which it reaches through the part listener. Before the result it reports the full size
 * as progress.
 */
package com.qualator.upload;

import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;

class CompleteCallback implements UploadCallback<UploadResult> {
    final PartUploadCallback partListener;

    CompleteCallback(PartUploadCallback partUploadCallback) {
        this.partListener = partUploadCallback;
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        if (this.partListener.callback != null) {
            // The total size is given as both progress and total with done set, so the caller sees
            // completion before onSuccess.
            this.partListener.callback.onProgress(this.partListener.part.getTotalSize(), this.partListener.part.getTotalSize(), true);
            this.partListener.callback.onSuccess(uploadResult);
        }
    }

    @Override
    public void onError(Status status, Throwable throwable) {
        if (this.partListener.callback != null) {
            this.partListener.callback.onError(status, throwable);
        }
    }

    @Override
    public void onProgress(long progress, long total, boolean done) {
    }
}
