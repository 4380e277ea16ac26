/*
 * Forwards the mark-list response to the presenter's view. A non-null response is shown; a null
 * response or a stream error both end in showLoadError, with the unknown-error string or a message
 * built from the throwable.
 */
package com.jalnelix.tuwen.article.mark;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.mark.model.MarkListRespDTO;
import com.jalnelix.tuwen.utils.ErrorUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 标签列表观察者
 */
class MarkListObserver implements Observer {
    final MarkPresenter presenter;

    MarkListObserver(MarkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        // Casting the raw Object assumes the stream emits MarkListRespDTO.
        handleMarkList((MarkListRespDTO) o);
    }

    @Override
    public void onError(Throwable e) {
        presenter.getView().showLoadError(ErrorUtils.getErrorMessage(presenter.context, e));
    }

    @Override
    public void onComplete() {
    }

    public void handleMarkList(MarkListRespDTO resp) {
        if (resp != null) {
            presenter.getView().showMarkList(resp);
        } else {
            presenter.getView().showLoadError(presenter.context.getResources().getString(R.string.error_unknown));
        }
    }
}
