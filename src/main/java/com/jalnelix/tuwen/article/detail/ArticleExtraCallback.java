/*
 * Handles the extra-data response for an article by passing only its tagAction field to the
 * presenter. Errors are ignored, so a failed request leaves the presenter's tag action untouched
 * by this code.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.article.extra.GetArticleDetailExtraResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class ArticleExtraCallback extends SimpleCallback<GetArticleDetailExtraResponse> {

  final ArticleDetailPresenter presenter;

  ArticleExtraCallback(ArticleDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void handleSuccess(GetArticleDetailExtraResponse data) {
    presenter.setTagAction(data.tagAction);
  }

  @Override
  public void handleError(Status status) {

  }
}
