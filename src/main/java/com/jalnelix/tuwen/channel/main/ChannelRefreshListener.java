/*
 * Fans a single pull-to-refresh out to the three channel tabs by calling refreshData on each
 * fragment's presenter, skipping any tab whose presenter is still null.
 */
package com.jalnelix.tuwen.channel.main;

import com.jalnelix.tuwen.channel.main.article.ChannelArticlePresenter;
import com.jalnelix.tuwen.channel.main.dynamic.ChannelDynamicPresenter;
import com.jalnelix.tuwen.channel.main.weekhot.WeekHotListPresenter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshListener;

class ChannelRefreshListener implements RefreshListener {

	final ChannelMainActivity activity;

	ChannelRefreshListener(ChannelMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		// A user pull always passes refresh false and success true; what these flags mean is up to
		// each presenter's refreshData.
		onLoadMore(false, true);
	}

	public void onLoadMore(boolean refresh, boolean success) {
		if (this.activity.articleFragment.getPresenter() != null) {
			((ChannelArticlePresenter) this.activity.articleFragment.getPresenter()).refreshData(refresh, success);
		}
		if (this.activity.dynamicFragment.getPresenter() != null) {
			((ChannelDynamicPresenter) this.activity.dynamicFragment.getPresenter()).refreshData(refresh, success);
		}
		if (this.activity.weekHotFragment.getPresenter() != null) {
			((WeekHotListPresenter) this.activity.weekHotFragment.getPresenter()).refreshData(refresh, success);
		}
	}

	/**
	 * Always returns false, so load-more is never intercepted here.
	 */
	public boolean shouldInterceptLoadMore(boolean refresh, boolean success) {
		return false;
	}
}
