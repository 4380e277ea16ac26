/*
 * Receives the saved snapshot Uri on the main thread and passes it to the attached MapPickView. An
 * error hides the loading indicator and shows the exception's message; completion only hides the
 * indicator. The subscription is never recorded, so the presenter's isLoading does not track
 * snapshot work.
 */
package com.jalnelix.tuwen.location;

import android.net.Uri;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class SnapshotObserver implements Observer<Uri> {

    final MapSnapshotPresenter presenter;

    SnapshotObserver(MapSnapshotPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

    }

    @Override
    public void onNext(@io.reactivex.annotations.NonNull Uri uri) {
        onSnapshotSaved(uri);
    }

    public void onSnapshotSaved(Uri path) {
        // A result for a detached view or for any other view type is dropped.
        if (presenter.isViewAttached() && presenter.getView() instanceof MapPickView) {
            ((MapPickView) presenter.getView()).returnResult(path);
        }
    }

    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
            presenter.getView().showError(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
    }
}
