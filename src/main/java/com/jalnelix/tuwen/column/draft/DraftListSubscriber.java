/*
 * Receives the loaded draft list on the main thread, gathers it, and hands it to the presenter's
 * view when the stream completes. Errors only show a toast with the exception message, and since
 * Rx ends a stream with either error or completion, showDrafts is never called after a failure.
 */
package com.jalnelix.tuwen.column.draft;

import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

class DraftListSubscriber implements Observer
{
    final DraftPresenter presenter;
    List<DraftArticleData> items;

    DraftListSubscriber(final DraftPresenter presenter)
    {
        this.presenter = presenter;
        items = new ArrayList<>();
    }

    @Override
    public void onNext(@NonNull final Object o)
    {
        // Unchecked cast; the upstream in DraftPresenter emits List<DraftArticleData>.
        addItems((List<DraftArticleData>) o);
    }

    @Override
    public void onError(@NonNull final Throwable e)
    {
        ToastUtils.showToast(presenter.context, e.getMessage());
    }

    @Override
    public void onSubscribe(@NonNull final Disposable d)
    {

    }

    @Override
    public void onComplete()
    {
        // fromCallable emits once and then completes, so by this point items holds that single
        // list.
        presenter.getView().showDrafts(items);
    }

    public void addItems(@NonNull final List<DraftArticleData> items)
    {
        this.items.addAll(items);
    }
}
