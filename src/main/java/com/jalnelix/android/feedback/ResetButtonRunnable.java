package com.jalnelix.android.feedback;

import android.view.View;

/**
 * When the message list gets shorter (the keyboard opened), keeps the newest message in view.
 */
class ResetButtonRunnable implements View.OnLayoutChangeListener {

    final WDFeedbackActivity activity;

    ResetButtonRunnable(WDFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A smaller bottom means the list lost height, e.g. to the keyboard. An empty list has no
        // last item to scroll to. The scroll is posted so it runs after this layout pass.
        if (bottom < oldBottom && activity.recyclerView.getAdapter() != null
                && activity.recyclerView.getAdapter().getItemCount() > 0) {
            activity.recyclerView.post(new ScrollToEndTask(this));
        }
    }
}
