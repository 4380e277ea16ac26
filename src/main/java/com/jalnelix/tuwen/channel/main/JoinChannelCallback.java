/*
 * Routes the join request's outcome to the view: success carries the stored isPost flag to
 * onJoinResult, and failure passes the Status to showError.
 */
package com.jalnelix.tuwen.channel.main;

import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class JoinChannelCallback extends SimpleCallback<Void> {

	final ChannelMainPresenter presenter;
	final boolean isPost;

	JoinChannelCallback(ChannelMainPresenter presenter, boolean isPost) {
		this.presenter = presenter;
		this.isPost = isPost;
	}

	@Override
	public void handleSuccess(Void aVoid) {
		this.presenter.getView().onJoinResult(this.isPost);
	}

	@Override
	public void handleError(Status status) {
		this.presenter.getView().showError(status);
	}
}
