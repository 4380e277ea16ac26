/*
 * Reports the outcome of an article delete request to the presenter's view, if one is attached.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.article.detail.model.response.DeleteArticleResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class DeleteArticleCallback extends SimpleCallback<DeleteArticleResponse> {

  final ArticleDetailPresenter presenter;

  DeleteArticleCallback(ArticleDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void handleSuccess(DeleteArticleResponse data) {
    // A response with success false produces no view call at all. Only handleError leads to
    // onDeleteFailed.
    if (data.success) {
      ArticleDetailView view = presenter.getView();
      if (view != null) {
        view.onArticleDeleted();
      }
    }
  }

  @Override
  public void handleError(Status status) {
    ArticleDetailView view = presenter.getView();
    if (view != null) {
      view.onDeleteFailed(status);
    }
  }
}
