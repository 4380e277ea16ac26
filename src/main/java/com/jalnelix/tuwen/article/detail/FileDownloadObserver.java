/*
 * RxJava observer for a file download. Each emitted item is cast to File and passed to the view.
 * An error is reported to the view only as a plain failure.
 */
package com.jalnelix.tuwen.article.detail;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

class FileDownloadObserver implements Observer<Object> {

  final ArticleDetailPresenter presenter;

  FileDownloadObserver(ArticleDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSubscribe(Disposable d) {

  }

  @Override
  public void onNext(Object o) {
    // The cast requires the upstream to emit File objects; any other type throws
    // ClassCastException inside onNext.
    File resultFile = (File) o;
    handleDownloadedFile(resultFile);
  }

  public void handleDownloadedFile(File file) {
    presenter.getView().onFileDownloaded(file);
  }

  @Override
  public void onError(Throwable e) {
    // The throwable's stack trace is printed before the view is told. The view receives no cause.
    e.printStackTrace();
    presenter.getView().onFileDownloadFailed();
  }

  @Override
  public void onComplete() {

  }
}
