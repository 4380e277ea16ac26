/*
 * Receives the avatar upload stream on the main thread and reports it to the presenter's current
 * view. A result becomes an avatar-updated call carrying its scheme URL, and an error becomes an
 * upload-error call.
 */
package com.jalnelix.tuwen.column.my.myinfo;

import com.qualator.upload.model.UploadResult;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

class UploadObserver implements Observer {
    final MyInfoPresenter presenter;

    UploadObserver(MyInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onNext(@NonNull Object o) {
        // Items arrive as Object because the Observer is raw; the cast holds because
        // ImageUploadCallback emits only UploadResult.
        handleUploadResult((UploadResult) o);
    }

    public void handleUploadResult(@NonNull UploadResult o) {
        MyInfoView view = presenter.getView();
        // The view may be detached by the time the upload ends, so the call is skipped when it is
        // null.
        if (view != null) {
            view.showAvatarUpdated(o.getSchemeUrl());
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        MyInfoView view = presenter.getView();
        if (view != null) {
            view.showAvatarUploadError();
        }
    }

    @Override
    public void onComplete() {

    }
}
