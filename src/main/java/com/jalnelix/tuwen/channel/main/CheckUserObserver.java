/*
 * Receives the membership check started by joinChannel and passes it to the presenter's view: an
 * emitted result goes to onCheckUser and any error goes to onJoinFailed.
 */
package com.jalnelix.tuwen.channel.main;

import com.jalnelix.tuwen.channel.main.dynamic.CheckUserResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class CheckUserObserver implements Observer {
	final ChannelMainPresenter presenter;

	CheckUserObserver(ChannelMainPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onSubscribe(Disposable d) {

	}

	@Override
	public void onNext(Object o) {
		// The stream is expected to emit CheckUserResponse; any other type fails this cast.
		handleCheckUser((CheckUserResponse) o);
	}

	@Override
	public void onError(Throwable throwable) {
		this.presenter.getView().onJoinFailed();
	}

	@Override
	public void onComplete() {

	}

	public void handleCheckUser(CheckUserResponse response) {
		this.presenter.getView().onCheckUser(response);
	}
}
