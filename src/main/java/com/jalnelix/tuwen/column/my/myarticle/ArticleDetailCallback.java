/*
 * Routes the result of the article-detail request to the presenter's current view: on success the
 * view opens the detail, and on an error the view shows the status as a load failure.
 */
package com.jalnelix.tuwen.column.my.myarticle;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

/**
 * Hands a fetched article to the view, or why it could not be fetched.
 */
class ArticleDetailCallback extends SimpleCallback<GetArticleDetailResponse> {
    final MyArticlePresenter presenter;

    ArticleDetailCallback(MyArticlePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleSuccess(GetArticleDetailResponse data) {
        // getView is read when the response arrives, not when the request was made.
        presenter.getView().showArticleDetail(data);
    }

    @Override
    public void handleError(Status status) {
        presenter.getView().showLoadFailure(status);
    }
}
