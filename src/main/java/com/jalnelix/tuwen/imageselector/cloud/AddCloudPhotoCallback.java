/*
 * Handles the reply to the add-photos request sent by addPhotosToAlbum. On success it asks the
 * presenter's view to reload the album, and on an error status it tells the view that the upload
 * failed.
 */
package com.jalnelix.tuwen.imageselector.cloud;

import com.jalnelix.tuwen.imageselector.cloud.model.response.AddCloudPhotoResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class AddCloudPhotoCallback extends SimpleCallback<AddCloudPhotoResponse> {

  final CloudPhotoPresenter presenter;

  AddCloudPhotoCallback(CloudPhotoPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void handleSuccess(AddCloudPhotoResponse response) {
    presenter.getView().reloadData();
  }

  @Override
  public void handleError(Status status) {
    presenter.getView().onUploadFailed();
  }
}
