/*
 * Receives upload callbacks and records the outcome in shared NullableValue holders. On success it
 * stores the URL. On error it stores an UploadException, with fixed messages for a missing or
 * oversized file and the status message otherwise. Progress goes to the optional listener.
 */
package com.jalnelix.tuwen.utils;

import com.jalnelix.tuwen.model.data.NullableValue;
import com.qualator.upload.UploadCallback;
import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;

/**
 * Stores the outcome into holders read by UploadUtils.uploadImage after UploadApi.uploadImage
 * returns.
 */
final class ImageUploadCallback implements UploadCallback<UploadResult> {

    final NullableValue<String> urlHolder;
    final NullableValue<UploadUtils.UploadException> errorHolder;
    final UploadUtils.ProgressListener progressListener;

    ImageUploadCallback(NullableValue<String> urlHolder,
                        NullableValue<UploadUtils.UploadException> errorHolder,
                        UploadUtils.ProgressListener progressListener) {
        this.urlHolder = urlHolder;
        this.errorHolder = errorHolder;
        this.progressListener = progressListener;
    }

    @Override
    public void onSuccess(UploadResult result) {
        // The URL is stored first and then logged from the holder.
        this.urlHolder.setValue(result.getUrl());
        UploadUtils.logger.info("图片上传成功: " + this.urlHolder.getValue());
    }

    @Override
    public void onError(Status status, Throwable x) {
        // Every error's stack trace is printed before the status is mapped.
        x.printStackTrace();
        // Statuses are matched by code, not by identity, so any status carrying the same code
        // takes the same branch.
        if (status.getCode() == Status.FILE_NOT_EXIT_ERROR_STATUS.getCode()) {
            this.errorHolder.setValue(new UploadUtils.UploadException(status, "图片文件不存在"));
        } else if (status.getCode() == Status.FILE_SIZE_ERROR_STATUS.getCode()) {
            this.errorHolder.setValue(new UploadUtils.UploadException(status, "图片文件过大"));
        } else {
            this.errorHolder.setValue(new UploadUtils.UploadException(status, status.getMessage()));
        }
    }

    @Override
    public void onProgress(long progress, long total, boolean completed) {
        // The listener is optional; with null, progress is dropped.
        if (progressListener != null) {
            progressListener.onProgress(progress, total, completed);
        }
    }
}
