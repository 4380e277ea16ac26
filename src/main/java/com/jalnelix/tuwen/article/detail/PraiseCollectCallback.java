/*
 * Handles the response to the presenter's praise request. On success it forces the response's
 * collected flag to false and passes the response, along with the flag the presenter gave as
 * isCancel (stored here as isCollect), to onUncollectSucceeded. On error it reports the action
 * type and status to onPraiseCancelFailed. Both paths do nothing when getView() returns null.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.column.collect.model.response.PraiseAndCollectResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class PraiseCollectCallback extends SimpleCallback<PraiseAndCollectResponse> {
    final boolean isCollect;
    final int action;
    final ArticleDetailPresenter presenter;

    PraiseCollectCallback(ArticleDetailPresenter articleDetailPresenter, boolean isCollect, int action) {
        this.presenter = articleDetailPresenter;
        this.isCollect = isCollect;
        this.action = action;
    }

    @Override
    public void handleSuccess(PraiseAndCollectResponse praiseAndCollectResponse) {
        // Overwritten before the view sees it, so the view always receives collected as false,
        // whatever the server sent.
        praiseAndCollectResponse.collected = false;
        ArticleDetailView view = this.presenter.getView();
        if (view != null) {
            view.onUncollectSucceeded(praiseAndCollectResponse, this.isCollect);
        }
    }

    @Override
    public void handleError(Status status) {
        ArticleDetailView view = this.presenter.getView();
        if (view != null) {
            view.onPraiseCancelFailed(this.action, status);
        }
    }
}
