/*
 * Delivers the outcome of one restore request to the presenter's view. A reply with success set
 * reports the stored article id as restored. A reply with success unset, or a transport error,
 * reports failure without the id.
 */
package com.jalnelix.tuwen.column.my.recyclebin;

import com.jalnelix.tuwen.column.model.response.ResponseRestoreArticle;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class RestoreCallback extends SimpleCallback<ResponseRestoreArticle> {
    final RecycleBinPresenter presenter;
    final String articleId;

    RestoreCallback(RecycleBinPresenter presenter, String articleId) {
        this.presenter = presenter;
        this.articleId = articleId;
    }

    @Override
    public void handleSuccess(ResponseRestoreArticle response) {
        if (response.success) {
            presenter.getView().onArticleRestored(articleId);
        } else {
            presenter.getView().onRestoreFailed();
        }
    }

    @Override
    public void handleError(Status status) {
        presenter.getView().onRestoreFailed();
    }
}
