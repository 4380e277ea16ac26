/*
 * Receives the result of an article detail request. It clears the presenter's loading flag on
 * either outcome and stores a successful response in the presenter. It then forwards the response,
 * or the failure status, to the view when one is attached.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class ArticleDetailCallback extends SimpleCallback<GetArticleDetailResponse> {

  final ArticleDetailPresenter presenter;
  /**
   * refresh and fromCache are only carried here and passed unchanged to the view's
   * showArticleDetail.
   */
  final boolean refresh;
  final boolean fromCache;

  ArticleDetailCallback(ArticleDetailPresenter presenter, boolean refresh, boolean fromCache) {
    this.presenter = presenter;
    this.refresh = refresh;
    this.fromCache = fromCache;
  }

  @Override
  public void handleSuccess(GetArticleDetailResponse data) {
    presenter.loading = false;

    presenter.setArticleDetail(data);
    ArticleDetailView view = presenter.getView();
    if (view != null) {
      view.showArticleDetail(data, refresh, fromCache);
    }
  }

  @Override
  public void handleError(Status status) {
    presenter.loading = false;

    ArticleDetailView view = presenter.getView();
    if (view != null) {
      view.onArticleDetailFailed(status);
    }
  }
}
