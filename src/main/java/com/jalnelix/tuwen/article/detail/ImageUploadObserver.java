/*
 * RxJava observer that relays an image upload's outcome to the presenter's view. An emitted item
 * is cast to UploadUtils.ImageUploadResult and goes to onImageUploaded. An error goes to
 * onUploadFailed.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.utils.UploadUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

class ImageUploadObserver implements Observer<Object> {

  final ArticleDetailPresenter presenter;

  ImageUploadObserver(ArticleDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSubscribe(@NonNull Disposable d) {
  }

  @Override
  public void onNext(@NonNull Object o) {
    handleUploadResult((UploadUtils.ImageUploadResult) o);
  }

  public void handleUploadResult(@NonNull UploadUtils.ImageUploadResult result) {
    presenter.getView().onImageUploaded(result);
  }

  @Override
  public void onError(@NonNull Throwable e) {
    // The view receives the throwable itself, not just a failure signal.
    presenter.getView().onUploadFailed(e);
  }

  @Override
  public void onComplete() {
  }
}
