/*
 * Carries the id of the album being deleted, so that on success the view is told which album went;
 * an error status passes through unchanged. The success body is Void, so only the stored id
 * reaches the view.
 */
package com.jalnelix.tuwen.cloudimg;

import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class DeleteAlbumCallback extends SimpleCallback<Void>{
    final CloudImgListPresenter presenter;
    final String albumId;
    DeleteAlbumCallback(CloudImgListPresenter presenter, String albumId){
        super();
        this.presenter = presenter;
        this.albumId = albumId;
    }
        @Override
        public void handleSuccess(Void response) {
            presenter.getView().onDeleteAlbumSuccess(albumId);
        }

        @Override
        public void handleError(Status errorStatus) {
            presenter.getView().onDeleteAlbumError(errorStatus);
        }
    }
