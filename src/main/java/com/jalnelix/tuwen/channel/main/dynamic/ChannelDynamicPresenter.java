/*
 * Loads a channel's dynamics page by page through ListDynamicApi and runs the admin actions for a
 * single dynamic. The tag id must be set through setTagId before the first page is requested,
 * because both page sources copy it into their requests. Page results and load errors are posted
 * on the default EventBus as OnRefreshDataCompleteEvent. Delete and select results come back to
 * the view through DeleteDynamicCallback and SelectArticleCallback.
 */
package com.jalnelix.tuwen.channel.main.dynamic;

import android.support.annotation.NonNull;

import com.jalnelix.tuwen.channel.api.DeleteDynamicApi;
import com.jalnelix.tuwen.channel.api.ListDynamicApi;
import com.jalnelix.tuwen.channel.api.RecmArticleApi;
import com.jalnelix.tuwen.channel.main.event.OnRefreshDataCompleteEvent;
import com.jalnelix.tuwen.channel.model.request.DelDynamicRequest;
import com.jalnelix.tuwen.channel.model.request.GetChannelDynamicRequest;
import com.jalnelix.tuwen.channel.model.request.SelectChannelArticleRequest;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * 频道最新动态的presenter
 */

public class ChannelDynamicPresenter extends RefreshLoadMorePresenter<ChannelDynamicView>{

    /**
     * Starts at 1; a refresh resets it to 1 and each successfully loaded next page increments it.
     */
    private int pageNumber = 1;
    private int tagId;

    @NonNull
    @Override
    protected Class getViewClass()
    {
        return ChannelDynamicView.class;
    }

    @Override
    protected Observable createFirstPageSource()
    {
        // A refresh restarts the count, so load-more after it asks for page 2 again.
        pageNumber = 1;
        GetChannelDynamicRequest request = new GetChannelDynamicRequest();
        request.pageNumber = pageNumber;
        request.tagId = tagId;
        return VapManager.INSTANCE.getService(ListDynamicApi.class).listDynamic(request);
    }

    @Override
    protected Observable createNextPageSource()
    {
        GetChannelDynamicRequest request = new GetChannelDynamicRequest();
        // Requests the page after the last loaded one; the counter advances only once that page
        // loads.
        request.pageNumber = pageNumber + 1;
        request.tagId = tagId;
        return VapManager.INSTANCE.getService(ListDynamicApi.class).listDynamic(request);
    }

    @Override
    protected void onDataLoaded(Object data, boolean isRefresh, boolean morePageExist)
    {
        super.onDataLoaded(data, isRefresh, morePageExist);
        // Example: after a refresh pageNumber is 1, so load-more requests page 2; once that page
        // loads this makes the counter 2, and the next request is page 3.
        if (!isRefresh)
        {
            pageNumber++;
        }
        // Posts the result with LOADING_SUCCESS for a first page and SUCCESS for a next page.
        EventBus.getDefault().post(new OnRefreshDataCompleteEvent(data, getView(),isRefresh? OnRefreshDataCompleteEvent.Status.LOADING_SUCCESS : OnRefreshDataCompleteEvent.Status.SUCCESS));
    }

    @Override
    protected void onLoadError(Throwable e, boolean isLoadMore)
    {
        super.onLoadError(e, isLoadMore);
        EventBus.getDefault().post(new OnRefreshDataCompleteEvent(this, e, isLoadMore));
    }

    public void setTagId(int tagId)
    {
        this.tagId = tagId;
    }

    public int getTagId() {
        return tagId;
    }

    public void deleteDynamic(int id)
    {
        DelDynamicRequest request = new DelDynamicRequest();
        request.dynamicId = id;
        // The callback keeps the id so the view can remove that exact dynamic on success.
        VapManager.INSTANCE.getService(DeleteDynamicApi.class).deleteDynamic(request, new DeleteDynamicCallback(this, id));
    }

    public void selectArticle(int tagId, String articleId)
    {
        SelectChannelArticleRequest request = new SelectChannelArticleRequest();
        request.tagId = tagId;
        request.articleId = articleId;
        // The tag id comes from the parameter, not the field it shadows, so the dynamic's own tag
        // is used.
        VapManager.INSTANCE.getService(RecmArticleApi.class).recmArticle(request, new SelectArticleCallback(this));
    }
}
