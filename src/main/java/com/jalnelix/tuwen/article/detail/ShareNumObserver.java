/*
 * RxJava observer for a share-count request that casts each emitted item to AddShareNumRespDTO.
 * Neither the result nor an error is passed on to the presenter or its view.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.article.detail.model.response.AddShareNumRespDTO;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class ShareNumObserver implements Observer<Object> {

  final ArticleDetailPresenter presenter;

  ShareNumObserver(ArticleDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSubscribe(Disposable d) {

  }

  @Override
  public void onNext(Object o) {
    // An item of any other type throws ClassCastException here.
    handleShareNum((AddShareNumRespDTO) o);
  }

  public void handleShareNum(AddShareNumRespDTO shareNum) {
  }

  @Override
  public void onError(Throwable e) {

  }

  @Override
  public void onComplete() {

  }
}
