/*
 * Extends the refresh view with the results of the delete and select requests, each failure
 * carrying the returned Status.
 */
package com.jalnelix.tuwen.channel.main.dynamic;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;
import com.jalnelix.vap.android.Status;

/**
 * 频道最新动态的View,包括删除和精选操作可能出现的状态
 */

public interface ChannelDynamicView extends RefreshLoadMoreView
{
	void onDeleteSucceeded(int id);

	void onDeleteFailed(Status e);

	void onSelectSucceeded();

	void onSelectFailed(Status e);
}
