/*
 * Callback for a network request whose result goes to the article detail view. Success sets the
 * response's collected flag to true and forwards it with isPraise. Failure forwards the stored
 * position and status.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.column.collect.model.response.PraiseAndCollectResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class PraiseCallback extends SimpleCallback<PraiseAndCollectResponse> {

  final ArticleDetailPresenter presenter;
  final boolean isPraise;
  final int position;

  PraiseCallback(ArticleDetailPresenter presenter, boolean isPraise, int position) {
    this.presenter = presenter;
    this.isPraise = isPraise;
    this.position = position;
  }

  @Override
  public void handleSuccess(PraiseAndCollectResponse data) {
    // Set unconditionally, overwriting whatever value the response carried.
    data.collected = true;
    ArticleDetailView view = presenter.getView();
    if (view != null) {
      view.onCollectSucceeded(data, isPraise);
    }
  }

  @Override
  public void handleError(Status status) {
    ArticleDetailView view = presenter.getView();
    if (view != null) {
      view.onCollectActionFailed(position, status);
    }
  }
}
