/*
 * Callback for a network request that reports to the article detail view. On success it marks the
 * response as collected before handing it over. On error it passes on the stored position and the
 * status.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.column.collect.model.response.PraiseAndCollectResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class CollectCallback extends SimpleCallback<PraiseAndCollectResponse> {

  final ArticleDetailPresenter presenter;
  final boolean isCollect;
  final int position;

  CollectCallback(ArticleDetailPresenter presenter, boolean isCollect, int position) {
    this.presenter = presenter;
    this.isCollect = isCollect;
    this.position = position;
  }

  @Override
  public void handleSuccess(PraiseAndCollectResponse data) {
    // The flag is set regardless of what the response carried, so the view always sees collected
    // as true here.
    data.collected = true;
    ArticleDetailView view = presenter.getView();
    if (view != null) {
      view.onUncollectSucceeded(data, isCollect);
    }
  }

  @Override
  public void handleError(Status status) {
    ArticleDetailView view = presenter.getView();
    if (view != null) {
      view.onPraiseActionFailed(position, status);
    }
  }
}
