package com.jalnelix.tuwen.imageselector.cloud;

import com.google.a.a.a.a.a.a_2;

import io.reactivex.disposables.b;
import io.reactivex.v;

import java.io.File;

class CoverFileObserver implements v {

  final CloudPhotoPresenter presenter;

  CoverFileObserver(CloudPhotoPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSubscribe(b d) {
  }

  @Override
  public void onComplete() {
  }

  /**
   * Stores the composed cover so the next share uses it; onDestroy deletes it.
   */
  public void onCoverFile(File cacheFile) {
    presenter.setCacheFile(cacheFile);
  }

  @Override
  public void onNext(Object file) {
    onCoverFile((File) file);
  }

  @Override
  public void onError(Throwable throwable) {
    // A failed cover is only logged, and sharing falls back to the remote cover URLs.
    a_2.a(throwable);
  }
}
