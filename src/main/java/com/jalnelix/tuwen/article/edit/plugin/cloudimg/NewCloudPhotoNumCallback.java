/*
 * Receives the new-photo count from each album poll and stores it on the plugin. For example, with
 * lastPhotoNum 0, a num of 5 sets newPhotoCount and lastPhotoNum to 5. A later num of 5 changes
 * nothing, and a num of 8 then sets newPhotoCount to 3. Each change posts
 * RequestUpdateEditMenuEvent.
 */
package com.jalnelix.tuwen.article.edit.plugin.cloudimg;

import com.jalnelix.tuwen.article.edit.model.event.RequestUpdateEditMenuEvent;
import com.jalnelix.tuwen.cloudimg.model.reponse.FetchNewCloudPhotoNumResp;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

import org.greenrobot.eventbus.EventBus;

class NewCloudPhotoNumCallback extends SimpleCallback<FetchNewCloudPhotoNumResp> {
    final ArticleCloudImgItemPluginImpl.AlbumRefreshTask refreshTask;

    NewCloudPhotoNumCallback(ArticleCloudImgItemPluginImpl.AlbumRefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public void handleSuccess(FetchNewCloudPhotoNumResp response) {
        if (response.num > refreshTask.plugin.lastPhotoNum && response.num > 0) {
            refreshTask.plugin.newPhotoCount = response.num - refreshTask.plugin.lastPhotoNum;
            refreshTask.plugin.lastPhotoNum = response.num;
            EventBus.getDefault().post(new RequestUpdateEditMenuEvent());
        }
    }

    @Override
    public void handleError(Status status) {
        // A failed request clears the count instead of keeping the old one.
        refreshTask.plugin.newPhotoCount = 0;
        EventBus.getDefault().post(new RequestUpdateEditMenuEvent());
    }
}
