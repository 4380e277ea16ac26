/*
 * Connects the pull-down gesture to loading the next, older page rather than reloading the first.
 */
package com.jalnelix.android.feedback;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 类RefreshListener.java的实现描述：刷新动作监听器
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final WDFeedbackActivity activity;
    RefreshListener(WDFeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onRefresh() {
        activity.loadNextPage();
    }
}
