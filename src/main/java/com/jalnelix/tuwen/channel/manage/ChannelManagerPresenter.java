/*
 * Presenter for the channel member screen. It builds paged member-list requests for one channel
 * and sends ban and unban requests for a user. Paging and delivery of results to the view come
 * from RefreshLoadMorePresenter. tagId must be set before the first page is requested; it is
 * otherwise 0. Ban results are sent to the view through BanUserCallback and UnbanUserCallback.
 */
package com.jalnelix.tuwen.channel.manage;

import android.support.annotation.NonNull;

import com.jalnelix.tuwen.channel.api.ListUserApi;
import com.jalnelix.tuwen.channel.api.ShieldUserApi;
import com.jalnelix.tuwen.channel.api.UnshieldUserApi;
import com.jalnelix.tuwen.channel.model.request.BanUserRequest;
import com.jalnelix.tuwen.channel.model.request.GetChannelDynamicRequest;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

public class ChannelManagerPresenter extends RefreshLoadMorePresenter<ChannelManagerView> {
    /**
     * Last page that loaded successfully, starting from 1.
     */
    private int pageNumber = 1;
    private int tagId;

    @NonNull
    @Override
    protected Class getViewClass() {
        return ChannelManagerView.class;
    }

    public void setTagId(int id) {
        tagId = id;
    }

    @Override
    protected Observable createFirstPageSource() {
        // A refresh always restarts at page 1, so later next-page requests count from there.
        pageNumber = 1;
        GetChannelDynamicRequest request = new GetChannelDynamicRequest();
        request.pageNumber = pageNumber;
        request.tagId = tagId;
        return VapManager.INSTANCE.getService(ListUserApi.class).listUser(request);
    }

    @Override
    protected Observable createNextPageSource() {
        GetChannelDynamicRequest request = new GetChannelDynamicRequest();
        // Advanced only once the next page arrives, so a failed next page is asked for again.
        final int nextPage = pageNumber + 1;
        request.pageNumber = nextPage;
        request.tagId = tagId;
        return VapManager.INSTANCE.getService(ListUserApi.class).listUser(request)
                .doOnNext(response -> pageNumber = nextPage);
    }

    /**
     * The callback keeps userId so the view can flip that user's row once the request succeeds.
     */
    public void banUser(String userId) {
        BanUserRequest request = new BanUserRequest();
        request.userId = userId;
        request.tagId = tagId;
        VapManager.INSTANCE.getService(ShieldUserApi.class).shieldUser(request, new BanUserCallback(this, userId));
    }

    /**
     * Same request shape as banUser, sent to the unshield service instead.
     */
    public void unbanUser(String userId) {
        BanUserRequest request = new BanUserRequest();
        request.userId = userId;
        request.tagId = tagId;
        VapManager.INSTANCE.getService(UnshieldUserApi.class).unshieldUser(request, new UnbanUserCallback(this, userId));
    }
}
