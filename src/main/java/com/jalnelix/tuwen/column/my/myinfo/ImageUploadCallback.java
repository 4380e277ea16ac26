/*
 * Adapts the upload library's callback to an RxJava emitter, so the Observable built in
 * MyInfoPresenter.uploadImage emits the UploadResult on success or fails with the thrown error.
 */
package com.jalnelix.tuwen.column.my.myinfo;

import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;

import io.reactivex.ObservableEmitter;

class ImageUploadCallback implements com.qualator.upload.UploadCallback<UploadResult> {
    final MyInfoPresenter presenter;
    final ObservableEmitter emitter;

    ImageUploadCallback(MyInfoPresenter presenter, ObservableEmitter emitter) {
        this.presenter = presenter;
        this.emitter = emitter;
    }

    /**
     * Progress reports are dropped; only the final result or error reaches the stream.
     */
    @Override
    public void onProgress(long total, long current, boolean isReady) {
    }

    @Override
    public void onSuccess(UploadResult urlInfo) {
        emitter.onNext(urlInfo);
    }

    @Override
    public void onError(Status status, Throwable throwable) {
        emitter.onError(throwable);
    }
}
