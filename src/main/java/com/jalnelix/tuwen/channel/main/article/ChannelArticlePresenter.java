/*
 * Loads a channel's articles page by page through ChannelArticleListApi for the tag id passed to
 * the constructor, while the base RefreshLoadMorePresenter decides when to ask for the first or
 * the next page. The pageNumber counter is shared by the two page sources. Each loaded page or
 * error is also posted on the default EventBus as an OnRefreshDataCompleteEvent.
 */
package com.jalnelix.tuwen.channel.main.article;

import android.support.annotation.NonNull;

import com.jalnelix.tuwen.channel.api.ChannelArticleListApi;
import com.jalnelix.tuwen.channel.main.event.OnRefreshDataCompleteEvent;
import com.jalnelix.tuwen.channel.model.request.GetChannelArticleRequest;
import com.jalnelix.tuwen.channel.model.response.GetChannelArticleResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * 频道文章列表
 */

public class ChannelArticlePresenter extends RefreshLoadMorePresenter<ChannelArticleView>
{
	/**
	 * Counts from 1; createFirstPageSource resets it and each next page advances it once it
	 * arrives.
	 */
	private int pageNumber = 1;
	private int tagId;

	public ChannelArticlePresenter(int id)
	{
		this.tagId = id;
	}

	@NonNull
	@Override
	protected Class getViewClass()
	{
		return ChannelArticleView.class;
	}

	@Override
	protected Observable createFirstPageSource()
	{
		// Resetting here means a refresh always starts again from page 1, whatever load-more had
		// reached.
		pageNumber = 1;
		GetChannelArticleRequest request = new GetChannelArticleRequest();
		request.pageNumber = pageNumber;
		// Same order value as createNextPageSource, so first and later pages send matching
		// requests.
		request.order = 5;
		request.frontTagId = tagId;
		return VapManager.INSTANCE.getService(ChannelArticleListApi.class).listChannelArticles(request);
	}


	@Override
	protected Observable createNextPageSource()
	{
		GetChannelArticleRequest request = new GetChannelArticleRequest();
		request.frontTagId = tagId;
		// The page after page 1 is 2. The counter moves only once the page arrives, so a retried
		// load-more asks for the same page.
		final int nextPage = pageNumber + 1;
		request.pageNumber = nextPage;
		request.order = 5;
		// The lambda sets the counter to the page requested rather than incrementing it, so
		// several emissions still leave it at that page.
		return VapManager.INSTANCE.getService(ChannelArticleListApi.class).listChannelArticles(request)
				.doOnNext(response -> pageNumber = nextPage);
	}


	@Override
	protected void onDataLoaded(Object data, boolean isRefresh, boolean morePageExist)
	{
		super.onDataLoaded(data, isRefresh, morePageExist);
		// A first page posts LOADING_SUCCESS and a next page SUCCESS.
		EventBus.getDefault().post(new OnRefreshDataCompleteEvent(data, getView(),isRefresh? OnRefreshDataCompleteEvent.Status.LOADING_SUCCESS : OnRefreshDataCompleteEvent.Status.SUCCESS));
	}

	@Override
	protected void onLoadError(Throwable e, boolean isLoadMore)
	{
		super.onLoadError(e, isLoadMore);
		EventBus.getDefault().post(new OnRefreshDataCompleteEvent(this, e, isLoadMore));
	}

	@Override
	protected boolean isEmptyData(Object response)
	{
		if (response != null && response instanceof GetChannelArticleResponse)
		{
			// A response with a null or empty items list counts as empty; any other response type
			// falls back to the base check.
			return ((GetChannelArticleResponse)response).items == null
					   || ((GetChannelArticleResponse)response).items.size() == 0;
		}
		return super.isEmptyData(response);
	}
}
