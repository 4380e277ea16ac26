/*
 * Supplies album list pages to the refresh/load-more template and sends create and delete album
 * requests. The first-page source resets the page counter to 1. The next-page source asks for the
 * following page and advances the counter only when that page arrives. Create and delete go
 * through VapManager services, with CreateAlbumCallback and DeleteAlbumCallback reporting back to
 * the view.
 */
package com.jalnelix.tuwen.cloudimg;

import android.support.annotation.NonNull;

import com.jalnelix.tuwen.cloudimg.api.AlbumListApi;
import com.jalnelix.tuwen.cloudimg.api.CreateAlbumApi;
import com.jalnelix.tuwen.cloudimg.api.DeleteAlbumApi;
import com.jalnelix.tuwen.cloudimg.model.reponse.CloudAlbumData;
import com.jalnelix.tuwen.cloudimg.model.request.CreateAlbumRequest;
import com.jalnelix.tuwen.cloudimg.model.request.DeleteAlbumRequest;
import com.jalnelix.tuwen.cloudimg.model.request.GetCloudAlbumRequest;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

/**
 * Pages are numbered from 1; pageNumber tracks the last page loaded.
 */
public class CloudImgListPresenter extends RefreshLoadMorePresenter<CloudImgListView> {

    private int pageNumber;

    @Override
    protected boolean isEmptyData(Object response) {
        if (response instanceof CloudAlbumData) {
            return ((CloudAlbumData) response).items == null || ((CloudAlbumData) response).items.size() == 0;
        }
        return super.isEmptyData(response);
    }

    public void reloadAlbums(boolean bShowLoading, boolean hasExtra) {
        // Passes straight through to refreshData; the activity calls it with true, false both on
        // start and after an album is created.
        super.refreshData(bShowLoading, hasExtra);
    }

    @Override
    protected Observable createFirstPageSource() {
        GetCloudAlbumRequest getCloudAlbumRequest = new GetCloudAlbumRequest();
        getCloudAlbumRequest.pageNumber = 1;
        // Reset when the source is built, not when the reply arrives. For example, after pages 1
        // to 3 the counter is 3; a refresh sets it to 1, so the next load-more asks for 2.
        pageNumber = 1;
        return VapManager.INSTANCE.getService(AlbumListApi.class).getAlbumList(getCloudAlbumRequest);
    }

    @Override
    protected Observable createNextPageSource() {
        GetCloudAlbumRequest getCloudAlbumRequest = new GetCloudAlbumRequest();
        // The counter is increased only once the requested page has been received.
        final int nextPage = pageNumber + 1;
        getCloudAlbumRequest.pageNumber = nextPage;
        // If a page fails, for example page 4, the counter stays at 3, so the next attempt asks
        // for page 4 again.
        return VapManager.INSTANCE.getService(AlbumListApi.class).getAlbumList(getCloudAlbumRequest)
                .doOnNext(response -> pageNumber = nextPage);
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return CloudImgListView.class;
    }

    public void createAlbum(String albumTitle, int authLimit) {
        CreateAlbumRequest request = new CreateAlbumRequest();
        request.title = albumTitle;
        // The limit chosen in the dialog is sent as the request's picLimit.
        request.picLimit = authLimit;
        VapManager.INSTANCE.getService(CreateAlbumApi.class).createAlbum(request, new CreateAlbumCallback(this));
    }

    public void deleteAlbum(String albumId) {
        DeleteAlbumRequest deleteAlbumRequest = new DeleteAlbumRequest();
        deleteAlbumRequest.albumId = albumId;
        // The id is handed to the callback so that the success report names the album that was
        // deleted.
        VapManager.INSTANCE.getService(DeleteAlbumApi.class).deleteAlbum(deleteAlbumRequest, new DeleteAlbumCallback(this, albumId));
    }

}
