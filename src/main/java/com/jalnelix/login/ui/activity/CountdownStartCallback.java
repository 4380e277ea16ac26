/*
 * Response callback for resending the SMS code. Success restarts the countdown and failure goes to
 * the activity's status handling.
 */
package com.jalnelix.login.ui.activity;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.vap.android.Status;

/**
 * Result of sending the SMS code again: on success the countdown restarts.
 */
class CountdownStartCallback implements ResponseCallback {
    final RegisterOrResetActivity activity;

    CountdownStartCallback(RegisterOrResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.countdownSeconds = 60;
        // A still-pending tick is removed so that only one chain of ticks runs; otherwise the
        // count would fall twice as fast.
        activity.handler.removeMessages(0);
        // The first tick runs at once, so 60 shows without a delay.
        activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onFailure(Status status) {
        activity.handleStatus(status);
    }
}
