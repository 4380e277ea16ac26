/*
 * Turns one upload's callbacks into two shared NullableValue holders. Success stores the result
 * URL in urlValue, and failure stores a MessageException in errorValue, so whoever holds both
 * values can tell the outcome. Progress reports are ignored.
 */
package com.jalnelix.tuwen.musicalbum.imgselect;

import com.jalnelix.tuwen.model.data.NullableValue;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.qualator.upload.UploadCallback;
import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;

class MusicImgUploadCallback implements UploadCallback<UploadResult>{
    final NullableValue urlValue;
    final NullableValue errorValue;
    final SelectMusicImgActivity activity;
    MusicImgUploadCallback(SelectMusicImgActivity activity, NullableValue urlValue, NullableValue errorValue) {
        this.activity = activity;
        this.urlValue = urlValue;
        this.errorValue = errorValue;
    }

    @Override
    public void onProgress(long written, long contentLength, boolean done) {

    }

    @Override
    public void onSuccess(UploadResult result) {
        urlValue.setValue(result.getUrl());
    }

    @Override
    public void onError(Status status, Throwable e) {
        // The stack trace is printed before the status is mapped; the throwable itself is not
        // passed on.
        e.printStackTrace();
        ErrorUtils.MessageException msg;
        // The file-missing and file-size statuses are matched by code and get fixed messages; any
        // other status falls back to its own message.
        if (status.getCode() == Status.FILE_NOT_EXIT_ERROR_STATUS.getCode()) {
            msg = new ErrorUtils.MessageException("\u56fe\u7247\u6587\u4ef6\u4e0d\u5b58\u5728");
        } else if (status.getCode() == Status.FILE_SIZE_ERROR_STATUS.getCode()){
            msg = new ErrorUtils.MessageException("\u56fe\u7247\u5927\u5c0f\u8d85\u51fa\u9650\u5236");
        } else {
            msg = new ErrorUtils.MessageException(status.getMessage());
        }
        errorValue.setValue(msg);
    }
}
