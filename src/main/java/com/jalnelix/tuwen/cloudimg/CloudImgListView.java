/*
 * Callbacks that the presenter's create and delete callbacks call on the album list screen, one
 * success and one error for each, on top of the refresh/load-more view.
 */
package com.jalnelix.tuwen.cloudimg;

import com.jalnelix.tuwen.cloudimg.model.reponse.CreateAlbumResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;
import com.jalnelix.vap.android.Status;

public interface CloudImgListView extends RefreshLoadMoreView {

    /**
     * 创建群相册返回
     */
    void onCreateAlbumSuccess(CreateAlbumResponse response);

    /**
     * Receives the failing status; the activity shows its message as a toast.
     */
    void onCreateAlbumError(Status responseStatus);

    /**
     * 群相册删除返回
     */
    void onDeleteAlbumSuccess(String response);

    /**
     * Receives the failing status of a delete; the activity clears its chosen row.
     */
    void onDeleteAlbumError(Status responseStatus);

}
