/*
 * Receives the preview response on the main thread. It stores the subscription in the manager so
 * cancelPreview can dispose it, and clears it on success or failure. On success it keeps the
 * preview id for the next request, shows the preview and reports the elapsed time.
 */
package com.jalnelix.tuwen.article.edit;

import com.jalnelix.tuwen.article.edit.widget.EditAnalytics;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;

import io.reactivex.disposables.Disposable;

class PreviewObserver extends BasePresenter<ArticleEditView>.RequestObserver<PreviewArticleResponse> {
    final ArticleEditManager manager;
    final long startTime;

    PreviewObserver(ArticleEditManager manager, int requestId, long startTime) {
        manager.super(requestId);
        this.manager = manager;
        this.startTime = startTime;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
        // Stored after the superclass has seen the subscription, so the manager can cancel it.
        manager.previewDisposable = disposable;
    }

    @Override
    public void onSuccess(PreviewArticleResponse response) {
        manager.previewDisposable = null;
        manager.getView().showProgress();
        // Storing the returned previewId makes the next preview request send it back.
        manager.getProperty().setPreviewId(response.previewId);
        manager.getView().showPreview(response);

        EditAnalytics.report("preview_duration", String.valueOf(System.currentTimeMillis() - startTime));
    }

    @Override
    public void onFailure(Throwable t) {
        t.printStackTrace();
        manager.previewDisposable = null;
        manager.getView().showError(t);
    }
}
