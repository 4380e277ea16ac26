/*
 * Main-looper handler that drives the resend countdown. Each tick shows the seconds left on the
 * activity's tipMsg, disables it, decrements countdownSeconds and posts the next tick a second
 * later. At zero the tip becomes an enabled resend link.
 */
package com.jalnelix.login.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts down the seconds until the SMS code may be sent again.
 */
class CountdownHandler extends Handler {
    final RegisterOrResetActivity activity;

    CountdownHandler(RegisterOrResetActivity activity) {
        // Binding to the main looper means every tick updates the views on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Starting from 60, ticks show 60 down to 1. The tick after the one showing 1 finds 0 and
        // re-enables resend, about 60 seconds after the first.
        if (activity.countdownSeconds > 0) {
            activity.tipMsg.setText(activity.countdownSeconds + "秒后重新发送");
            activity.tipMsg.setEnabled(false);
            activity.tipMsg.setTextColor(activity.unableTextColor);
            activity.countdownSeconds--;
            sendEmptyMessageDelayed(0, 1000);
        } else {
            activity.tipMsg.setText("重新发送");
            activity.tipMsg.setEnabled(true);
            activity.tipMsg.setTextColor(activity.textColor);
        }
    }
}
