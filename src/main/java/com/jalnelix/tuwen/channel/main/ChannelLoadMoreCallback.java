/*
 * Load-more hook for the channel page's RefreshLoadMore; both callbacks ignore their data, so no
 * paging result is handled here.
 */
package com.jalnelix.tuwen.channel.main;

import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;

class ChannelLoadMoreCallback implements LoadMoreAdapter {

	final ChannelMainActivity activity;

	ChannelLoadMoreCallback(ChannelMainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRefreshData(Object data) {}

	@Override
	public void onMoreData(Object data) {}
}
