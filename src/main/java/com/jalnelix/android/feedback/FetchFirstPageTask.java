/*
 * Sends the first-page feedback query with the activity's shared request, handing the reply to a
 * FirstPageCallback.
 */
package com.jalnelix.android.feedback;

/**
 * 类FetchFirstPageTask.java的实现描述：获取第一页任务
 *
 */
class FetchFirstPageTask implements Runnable {

    final WDFeedbackActivity activity;

    FetchFirstPageTask(WDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The callback keeps this task to reach the activity; it is posted with a delay by
        // refresh.
        FeedbackManager.getInstance().getApi().queryFeedback(activity.queryRequest, new FirstPageCallback(this));
    }
}
