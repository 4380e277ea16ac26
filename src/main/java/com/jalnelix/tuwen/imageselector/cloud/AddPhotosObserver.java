/*
 * Receives the single list of uploaded image URLs that uploadSelectedImages buffers, and hands it
 * to the presenter to attach to the album. Any error in the upload chain is printed and reported
 * to the view as a failed upload.
 */
package com.jalnelix.tuwen.imageselector.cloud;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.List;

class AddPhotosObserver implements Observer {

  final CloudPhotoPresenter presenter;

  AddPhotosObserver(CloudPhotoPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSubscribe(@NonNull Disposable d) {
  }

  public void onPathsReady(@NonNull List<String> paths) {
    presenter.addPhotosToAlbum(paths);
  }

  @Override
  public void onNext(@NonNull Object value) { // value is List<String>
    // The raw Observer type delivers Object, so the buffered list is cast back here.
    onPathsReady((List<String>) value);
  }

  @Override
  public void onError(@NonNull Throwable e) {
    e.printStackTrace();
    presenter.getView().onUploadFailed();
  }

  @Override
  public void onComplete() {
  }
}
