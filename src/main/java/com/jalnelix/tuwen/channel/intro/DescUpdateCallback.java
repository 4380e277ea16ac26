/*
 * Receives the result of the description update. On success it shows a toast, posts
 * ChangeDescSuccessEvent on the default EventBus and finishes the activity. On error it only shows
 * the activity's message for the status and leaves the screen open for another try.
 */
package com.jalnelix.tuwen.channel.intro;

import com.jalnelix.tuwen.channel.model.event.ChangeDescSuccessEvent;
import com.jalnelix.tuwen.utils.ToastUtils;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class DescUpdateCallback extends SimpleCallback<Void> {
  final ChannelIntroActivity activity;

  DescUpdateCallback(ChannelIntroActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleSuccess(Void data) {
    ToastUtils.showToast(activity, "更换简介成功!");
    org.greenrobot.eventbus.EventBus.getDefault().post(new ChangeDescSuccessEvent());
    activity.finish();
  }

  @Override
  public void handleError(Status status) {
    ToastUtils.showToast(activity, activity.getErrorMessage(status));
  }
}
