/*
 * Receives upload progress, a failure with its Status, or the final result.
 */
package com.qualator.upload;

import com.qualator.upload.model.Status;

public interface UploadCallback<T> {
    void onProgress(long progress, long total, boolean success);

    void onError(Status status, Throwable throwable);

    void onSuccess(T t);
}
