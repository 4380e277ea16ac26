/*
 * Closes the feedback screen when the toolbar's back arrow is tapped.
 */
package com.jalnelix.android.feedback;

import android.view.View;

/**
 * 类BackClickListener.java的实现描述：ToolBar返回视图点击监听器
 */
class BackClickListener implements View.OnClickListener {

    final WDFeedbackActivity activity;

    BackClickListener(WDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
