/*
 * Forwards the result of the create-album request to the presenter's current view: a success
 * response goes to onCreateAlbumSuccess and an error status to onCreateAlbumError. The view is
 * fetched from the presenter at callback time, not when the request is made.
 */
package com.jalnelix.tuwen.cloudimg;

import com.jalnelix.tuwen.cloudimg.model.reponse.CreateAlbumResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class CreateAlbumCallback extends SimpleCallback<CreateAlbumResponse>{
    final CloudImgListPresenter presenter;
    CreateAlbumCallback(CloudImgListPresenter presenter){
        super();
        this.presenter = presenter;
    }
        @Override
        public void handleSuccess(CreateAlbumResponse response) {
            presenter.getView().onCreateAlbumSuccess(response);
        }

        @Override
        public void handleError(Status errorStatus) {
            presenter.getView().onCreateAlbumError(errorStatus);
        }
    }
