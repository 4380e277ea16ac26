/*
 * RxJava observer for publishing an article. On success it stores the response as the presenter's
 * article detail, leaves preview mode and notifies the view. It then requests a fresh detail load
 * for the published article id.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.article.detail.model.response.PublishArticleResponse;
import com.jalnelix.tuwen.vap.widget.VapNetException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class PublishArticleObserver implements Observer<Object> {

  final ArticleDetailPresenter presenter;

  PublishArticleObserver(ArticleDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSubscribe(Disposable d) {

  }

  @Override
  public void onNext(Object o) {
    handlePublishResult((PublishArticleResponse) o);
  }

  public void handlePublishResult(PublishArticleResponse result) {
    presenter.setArticleDetail(result);

    // setArticleDetail and setPreview run before the view callback, so the presenter's state is
    // already updated when onArticlePublished fires.
    presenter.setPreview(false);
    ArticleDetailView view = presenter.getView();
    if (view != null) {
      view.onArticlePublished(result);
    }

    // reload the published article
    presenter.fetchArticleDetail(result.articleId, false, false);
  }

  @Override
  public void onError(Throwable e) {
    ArticleDetailView view = presenter.getView();
    // Only a VapNetException supplies a Status. Any other error, or a missing view, ends here with
    // no report.
    if (view != null && e instanceof VapNetException) {
      view.onPublishFailed(((VapNetException) e).getStatus());
    }

  }

  @Override
  public void onComplete() {

  }
}
