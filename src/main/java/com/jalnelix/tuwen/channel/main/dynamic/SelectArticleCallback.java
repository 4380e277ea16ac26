/*
 * Reports whether featuring an article succeeded to the presenter's view, calling
 * onSelectSucceeded on success and passing the Status to onSelectFailed otherwise.
 */
package com.jalnelix.tuwen.channel.main.dynamic;

import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class SelectArticleCallback extends SimpleCallback<Void>
{
	final ChannelDynamicPresenter presenter;

	SelectArticleCallback(ChannelDynamicPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void handleSuccess(final Void data)
	{
		presenter.getView().onSelectSucceeded();
	}

	@Override
	public void handleError(final Status status)
	{
		presenter.getView().onSelectFailed(status);
	}
}
