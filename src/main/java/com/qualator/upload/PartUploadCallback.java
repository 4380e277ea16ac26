/*
 * Drives the part-by-part upload one reply at a time. Each successful part triggers either the
 * next uploadPart or, after the last part, the join call with the part count and CRC32. An error
 * passes a cancel straight through, retries the same part once, and otherwise ends the upload with
 * PART_UPLOAD_ERROR_STATUS. Progress within one part is turned into progress over the whole file.
 */
package com.qualator.upload;

import android.util.Log;

import com.qualator.upload.api.UploadApi;
import com.qualator.upload.model.Part;
import com.qualator.upload.model.PartResult;
import com.qualator.upload.model.Status;

class PartUploadCallback implements UploadCallback<PartResult> {
    final UploadCallback callback;
    final Part part;
    final FileUploader uploader;

    PartUploadCallback(FileUploader fileUploader, Part part, UploadCallback uploadCallback) {
        this.uploader = fileUploader;
        this.part = part;
        this.callback = uploadCallback;
    }

    @Override
    public void onSuccess(PartResult partResult) {
        if (this.part.isLastPart()) {
            // CompleteCallback receives the joined result and reports it to the caller.
            UploadApi.finishParts(this.uploader.appContext, this.part.getUploadId(), this.part.getPartCount(), this.part.getCrc32(), new CompleteCallback(this), new CompleteResultType(this));
        } else {
            this.uploader.uploadPart(this.part, this.callback, true);
        }
    }

    @Override
    public void onError(Status status, Throwable throwable) {
        // A cancel is passed on without a retry when there is a caller callback.
        if (status == Status.CANCEL_ERROR_STATUS && this.callback != null) {
            this.callback.onError(Status.CANCEL_ERROR_STATUS, throwable);
        } else if (this.part.getCurrentPartError() < 1) {
            // a failed part is retried once
            this.part.increasePartError();
            Log.e("Part", "retry:" + this.part.getCurrentPartIndex());
            // false resends the same part instead of moving on to the next.
            this.uploader.uploadPart(this.part, this.callback, false);
        } else if (this.callback != null) {
            // The retry has failed as well, since the error count is now at least 1, so the whole
            // upload fails.
            this.callback.onError(Status.PART_UPLOAD_ERROR_STATUS, throwable);
        }
    }

    @Override
    public void onProgress(long progress, long total, boolean done) {
        if (this.callback != null) {
            // Part indexes start at 1. With a part size of 1,000,000 bytes, 300,000 bytes into
            // part 3 reports 2,300,000 out of the total size. done stays false until
            // CompleteCallback reports completion.
            this.callback.onProgress((this.part.getCurrentPartIndex() - 1) * this.part.getPartSize() + progress, this.part.getTotalSize(), false);
        }
    }
}
