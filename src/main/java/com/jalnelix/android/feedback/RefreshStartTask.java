/*
 * Turns on the refresh spinner; refresh posts it to the layout so it runs through the view's
 * message queue.
 */
package com.jalnelix.android.feedback;

/**
 * 类RefreshStartTask.java的实现描述：刷新起始任务
 */
class RefreshStartTask implements Runnable {

    final WDFeedbackActivity activity;

    RefreshStartTask(WDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.setRefreshing(true);
    }
}
