/*
 * Reports a delete request's outcome to the presenter's view. On success it passes back the id it
 * was created with, so the view knows which dynamic to remove; on failure it passes the Status on
 * unchanged.
 */
package com.jalnelix.tuwen.channel.main.dynamic;

import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class DeleteDynamicCallback extends SimpleCallback<Void>
{
	final ChannelDynamicPresenter presenter;
	final int dynamicId;

	DeleteDynamicCallback(ChannelDynamicPresenter presenter, int id)
	{
		this.presenter = presenter;
		this.dynamicId = id;
	}

	@Override
	public void handleSuccess(final Void data)
	{
		presenter.getView().onDeleteSucceeded(dynamicId);
	}

	@Override
	public void handleError(final Status status)
	{
		presenter.getView().onDeleteFailed(status);
	}
}
