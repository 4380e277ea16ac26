/*
 * Callback for a network request reported to the article detail view. Success sets collected to
 * false and forwards the response with isCollect. Failure forwards the stored position and status
 * to onUncollectActionFailed.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.column.collect.model.response.PraiseAndCollectResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class UncollectCallback extends SimpleCallback<PraiseAndCollectResponse> {

  final ArticleDetailPresenter presenter;
  final boolean isCollect;
  final int position;

  UncollectCallback(ArticleDetailPresenter presenter, boolean isCollect,
          int position) {
    this.presenter = presenter;
    this.isCollect = isCollect;
    this.position = position;
  }

  @Override
  public void handleSuccess(PraiseAndCollectResponse data) {
    // This overwrites the response's own value, so after success the view always receives
    // collected as false.
    data.collected = false;
    ArticleDetailView view = presenter.getView();
    if (view != null) {
      view.onCollectSucceeded(data, isCollect);
    }
  }

  @Override
  public void handleError(Status status) {
    ArticleDetailView view = presenter.getView();
    if (view != null) {
      view.onUncollectActionFailed(position, status);
    }
  }
}
