/*
 * Routes loaded pages into ChannelDynamicFragment. A first page replaces the adapter's items and
 * is stored on the fragment, where showManageDialog later reads its admin flag, while a later page
 * is only appended.
 */
package com.jalnelix.tuwen.channel.main.dynamic;

import com.jalnelix.tuwen.channel.model.response.GetChannelDynamicResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;

/**
 * 任务回调
 */

class ChannelDynamicCallback implements
		LoadMoreAdapter<GetChannelDynamicResponse, GetChannelDynamicResponse>
{
	final ChannelDynamicFragment fragment;

	ChannelDynamicCallback(final ChannelDynamicFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onRefreshData(final GetChannelDynamicResponse data)
	{
		fragment.adapter.onRefreshData(data);
		fragment.response = data;
	}

	@Override
	public void onMoreData(final GetChannelDynamicResponse data)
	{
		fragment.adapter.onMoreData(data);
	}

}
