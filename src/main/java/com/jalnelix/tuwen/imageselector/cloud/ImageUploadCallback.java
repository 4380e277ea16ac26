/*
 * Links one image upload to uploadFile. On success it writes the uploaded image's scheme URL into
 * the shared ResultHolder whose value uploadFile returns. Progress is ignored, and an error is
 * rethrown as a RuntimeException carrying the status message.
 */
package com.jalnelix.tuwen.imageselector.cloud;

import com.qualator.upload.UploadCallback;
import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;
import com.jalnelix.tuwen.utils.tuple.ResultHolder;

class ImageUploadCallback implements UploadCallback<UploadResult> {

  final CloudPhotoPresenter presenter;
  final ResultHolder callback;


  ImageUploadCallback(CloudPhotoPresenter presenter, ResultHolder callback) {
    this.presenter = presenter;
    this.callback = callback;
  }

  @Override
  public void onSuccess(UploadResult result) {
    callback.set(result.getSchemeUrl());
  }

  @Override
  public void onProgress(long currentSize, long totalSize, boolean isUploading) {

  }

  @Override
  public void onError(Status status, Throwable throwable) {
    throw new RuntimeException(status.getMessage());
  }
}
