/*
 * Reports the outcome of a delete-article request to the presenter's view, skipping the call
 * whenever the presenter has no view attached. A response whose success flag is set sends the
 * deleted article's id to the view; an error sends the failure status.
 */
package com.jalnelix.tuwen.column.my.myarticle;

import com.jalnelix.tuwen.article.detail.model.response.DeleteArticleResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class DeleteArticleCallback extends SimpleCallback<DeleteArticleResponse> {

    final MyArticlePresenter presenter;
    final String articleId;

    DeleteArticleCallback(MyArticlePresenter presenter, String articleId) {
        this.presenter = presenter;
        this.articleId = articleId;
    }

    @Override
    public void handleSuccess(DeleteArticleResponse deleteArticleResponse) {
        // A response without the success flag reaches handleSuccess but makes no call to the view.
        if(deleteArticleResponse.success){
            MyArticleView view = presenter.getView();
            if(view != null){
                view.showMessage(articleId);
            }
        }
    }

    @Override
    public void handleError(Status status) {
        MyArticleView view = presenter.getView();
        if(view != null){
            view.showLoadFailure(status);
        }
    }
}
