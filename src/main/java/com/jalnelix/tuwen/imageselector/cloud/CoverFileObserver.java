/*
 * Receives the file produced by the download, compose and save chain in loadCoverBitmaps and hands
 * it to the presenter. Failures in that chain, such as a cover count other than three or four, are
 * only printed.
 */
package com.jalnelix.tuwen.imageselector.cloud;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.io.File;

class CoverFileObserver implements Observer {

  final CloudPhotoPresenter presenter;

  CoverFileObserver(CloudPhotoPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSubscribe(Disposable d) {
  }

  @Override
  public void onComplete() {
  }

  /**
   * Stores the composed cover so the next share uses it; detachView deletes it.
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
    throwable.printStackTrace();
  }
}
