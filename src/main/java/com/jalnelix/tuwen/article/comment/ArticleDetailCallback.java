/*
 * Delivers the result of an article-detail request to the comment list screen. On success the
 * article goes to showArticleDetail, and on error the status goes to showError. Both paths fetch
 * the presenter's current view on each reply and skip delivery when it is null.
 */
package com.jalnelix.tuwen.article.comment;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class ArticleDetailCallback extends SimpleCallback<GetArticleDetailResponse> {
    final CommentListPresenter presenter;

    ArticleDetailCallback(CommentListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleSuccess(GetArticleDetailResponse article) {
        CommentListView view = presenter.getView();
        if (view != null) {
            view.showArticleDetail(article);
        }
    }

    @Override
    public void handleError(Status status) {
        CommentListView view = presenter.getView();
        if (view != null) {
            view.showError(status);
        }
    }
}
