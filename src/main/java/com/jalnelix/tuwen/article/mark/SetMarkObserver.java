/*
 * Delivers the outcome of saving an article's marks to the presenter's view. A non-null response
 * goes to onMarkSaved; a null response or an error goes to showSaveError, with the unknown-error
 * string or a message derived from the throwable.
 */
package com.jalnelix.tuwen.article.mark;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.mark.model.SetMarkRespDTO;
import com.jalnelix.tuwen.utils.ErrorUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 保存标签观察者
 */
class SetMarkObserver implements Observer {
    final MarkPresenter presenter;

    SetMarkObserver(MarkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        // The cast assumes the stream emits SetMarkRespDTO.
        handleMarkSaved((SetMarkRespDTO) o);
    }

    @Override
    public void onError(Throwable e) {
        presenter.getView().showSaveError(ErrorUtils.getErrorMessage(presenter.context, e));
    }

    @Override
    public void onComplete() {
    }

    public void handleMarkSaved(SetMarkRespDTO resp) {
        if (resp != null) {
            presenter.getView().onMarkSaved(resp);
        } else {
            presenter.getView().showSaveError(presenter.context.getResources().getString(R.string.error_unknown));
        }
    }
}
