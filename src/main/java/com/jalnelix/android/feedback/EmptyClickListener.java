/*
 * Starts a reload when the user taps the empty-list view.
 */
package com.jalnelix.android.feedback;

import android.view.View;

/**
 * 类EmptyClickListener.java的实现描述：点击空视图回调
 */
class EmptyClickListener implements View.OnClickListener {

    final WDFeedbackActivity activity;
    EmptyClickListener(WDFeedbackActivity activity){ this.activity = activity; }
    @Override
    public void onClick(View v) {
        // The check stops a second fetch from being queued while one is already running.
        if (!activity.refreshLayout.isRefreshing()) {
            activity.refresh();
        }
    }
}
