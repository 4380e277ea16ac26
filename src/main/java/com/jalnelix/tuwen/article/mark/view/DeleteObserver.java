/*
 * Handles MarkView's delete request, which is observed on the main thread. Success detaches the
 * view and calls MarkView.onMarkDeleted; failure shows a toast with the error message.
 */
package com.jalnelix.tuwen.article.mark.view;

import android.view.ViewGroup;

import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.tuwen.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class DeleteObserver implements Observer<String> {
    final MarkView markView;

    DeleteObserver(MarkView markView) {
        this.markView = markView;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String s) {
        onDeleteSuccess(s);
    }

    /**
     * Ignores the response text. The view needs a non-null ViewGroup parent, or the cast or
     * removeView throws.
     */
    public void onDeleteSuccess(String o) {
        ((ViewGroup) markView.getParent()).removeView(markView);
        markView.onMarkDeleted(markView.mark);
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showToast(markView.getContext(), ErrorUtils.getErrorMessage(markView.getContext(), e));
    }

    @Override
    public void onComplete() {

    }
}
