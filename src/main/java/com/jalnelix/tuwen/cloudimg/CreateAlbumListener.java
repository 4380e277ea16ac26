/*
 * Handles the guide dialog shown for an empty album list. Create records the tracking event, shows
 * loading and asks the presenter to create an album with the dialog's title and limit. Cancel does
 * nothing.
 */
package com.jalnelix.tuwen.cloudimg;

import com.jalnelix.tuwen.ui.view.CreateAlbumGuideDialog;
import com.jalnelix.tuwen.utils.TrackUtils;

class CreateAlbumListener implements CreateAlbumGuideDialog.OnCreateAlbumListener {
    final CloudImgListActivity activity;

    CreateAlbumListener(CloudImgListActivity activity){
        this.activity = activity;
    }

        @Override
        public void onCancel() {

        }

        @Override
        public void onCreate(String title, int limitCount) {
            TrackUtils.trackEvent(new String[]{"together", "create_album"});
            activity.showLoading();
            ((CloudImgListPresenter) activity.getPresenter()).createAlbum(title, limitCount);
        }
}
