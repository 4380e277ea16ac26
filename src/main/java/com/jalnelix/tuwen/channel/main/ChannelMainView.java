/*
 * Callbacks through which the presenter reports join, membership-check and error outcomes to the
 * channel activity.
 */
package com.jalnelix.tuwen.channel.main;

import com.jalnelix.tuwen.channel.main.dynamic.CheckUserResponse;
import com.jalnelix.tuwen.mvp.MvpView;
import com.jalnelix.vap.android.Status;

public interface ChannelMainView extends MvpView {
	void onJoinResult(boolean post);

	void showError(Status status);

	void onCheckUser(CheckUserResponse response);

	void onJoinFailed();
}
