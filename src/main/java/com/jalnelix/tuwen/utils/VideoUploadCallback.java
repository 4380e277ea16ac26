/*
 * Collects the outcome of a video upload into holders shared with UploadUtils.uploadVideo, which
 * reads them after UploadApi.uploadVideo returns. Success fills the video URL and, only when no
 * cover was uploaded earlier, the thumbnail URL. Failure maps the status to an UploadException
 * with a message. Progress is passed on to the optional listener.
 */
package com.jalnelix.tuwen.utils;

import com.jalnelix.tuwen.model.data.NullableValue;
import com.qualator.upload.UploadCallback;
import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;

final class VideoUploadCallback implements UploadCallback<UploadResult> {

    /**
     * All three holders are owned by the calling uploadVideo; this class only writes them.
     */
    final NullableValue<String> urlHolder;
    final NullableValue<String> coverHolder;
    final NullableValue<UploadUtils.UploadException> errorHolder;
    final UploadUtils.ProgressListener progressListener;

    VideoUploadCallback(NullableValue<String> urlHolder,
                        NullableValue<String> coverHolder,
                        NullableValue<UploadUtils.UploadException> errorHolder,
                        UploadUtils.ProgressListener progressListener) {
        this.urlHolder = urlHolder;
        this.coverHolder = coverHolder;
        this.errorHolder = errorHolder;
        this.progressListener = progressListener;
    }

    @Override
    public void onSuccess(UploadResult result) {
        this.urlHolder.setValue(result.getUrl());
        // A cover URL already set from a separate cover upload is kept, and the server thumbnail
        // only fills an empty holder.
        if (this.coverHolder.getValue() == null) {
            this.coverHolder.setValue(result.getThumbnail());
        }
        UploadUtils.logger.info("视频上传成功: " + this.urlHolder.getValue() + ", " + this.coverHolder.getValue());
    }

    @Override
    public void onError(Status status, Throwable x) {
        x.printStackTrace();
        UploadUtils.UploadException exception;
        // Statuses are matched by code rather than by identity, so any status carrying a known
        // code gets the matching localized message.
        if (status.getCode() == Status.FILE_NOT_EXIT_ERROR_STATUS.getCode()) {
            exception = new UploadUtils.UploadException(status,"视频文件不存在");
        } else if (status.getCode() == Status.FILE_SIZE_ERROR_STATUS.getCode()) {
            exception = new UploadUtils.UploadException(status,"视频文件过大");
        } else if (status.getCode() == Status.VIDEO_ERROR_STATUS.getCode()) {
            exception = new UploadUtils.UploadException(status,"视频文件错误，可能损坏");
        } else {
            // Unknown codes keep the library's own status message.
            exception = new UploadUtils.UploadException(status,status.getMessage());
        }
        this.errorHolder.setValue(exception);
    }

    @Override
    public void onProgress(long progress, long total, boolean completed) {
        if (progressListener != null) {
            progressListener.onProgress(progress, total, completed);
        }
    }
}
