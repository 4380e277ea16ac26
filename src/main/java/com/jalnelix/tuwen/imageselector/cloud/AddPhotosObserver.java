package com.jalnelix.tuwen.imageselector.cloud;

import com.google.a.a.a.a.a.a_2;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.b;
import io.reactivex.v;

import java.util.List;

class AddPhotosObserver implements v {

  final CloudPhotoPresenter presenter;

  AddPhotosObserver(CloudPhotoPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSubscribe(@NonNull b d) {
  }

  public void onPathsReady(@NonNull List<String> paths) {
    presenter.addPhotosToAlbum(paths);
  }

  @Override
  public void onNext(@NonNull Object value) { // value is List<String>
    // The upload stream gathers into a list, so it sends one value holding every uploaded URL.
    onPathsReady((List<String>) value);
  }

  @Override
  public void onError(@NonNull Throwable e) {
    a_2.a(e);
    // Any failed upload ends the batch, so none of the photos are added to the album.
    presenter.getView().onUploadFailed();
  }

  @Override
  public void onComplete() {
  }
}
