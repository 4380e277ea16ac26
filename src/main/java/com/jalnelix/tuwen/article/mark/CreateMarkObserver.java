/*
 * Turns the result of a create-mark request into a view update. A response with a non-empty markId
 * becomes a new MarkDO named from the entered text; any other response, or any error, becomes a
 * message on the view.
 */
package com.jalnelix.tuwen.article.mark;

import android.text.Editable;
import android.text.TextUtils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.mark.model.CreateMarkRespDTO;
import com.jalnelix.tuwen.article.mark.model.MarkDO;
import com.jalnelix.tuwen.utils.ErrorUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 创建标签观察者
 */
class CreateMarkObserver implements Observer {
    final MarkPresenter presenter;
    final Editable editable;

    CreateMarkObserver(MarkPresenter presenter, Editable editable) {
        this.presenter = presenter;
        this.editable = editable;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        // The raw Observer hands over an Object, so this cast assumes the stream emits
        // CreateMarkRespDTO; any other type throws ClassCastException.
        handleMarkCreated((CreateMarkRespDTO) o);
    }

    @Override
    public void onError(Throwable e) {
        presenter.getView().showMessage(ErrorUtils.getErrorMessage(presenter.context, e));
    }

    @Override
    public void onComplete() {

    }

    public void handleMarkCreated(CreateMarkRespDTO resp) {
        if (resp != null && !TextUtils.isEmpty(resp.markId)) {
            MarkDO markDO = new MarkDO();
            markDO.markId = resp.markId;
            // The name is read from the Editable when the response arrives, before onMarkAdded
            // clears the edit box in the activity.
            markDO.markName = editable.toString();
            presenter.getView().onMarkAdded(markDO);
        } else {
            presenter.getView().showMessage(presenter.context.getResources().getString(R.string.error_unknown));
        }
    }
}
