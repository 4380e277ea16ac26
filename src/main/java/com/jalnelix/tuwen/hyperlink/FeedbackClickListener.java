/*
 * Forwards a debounced click on the feedback text to the activity's sendFeedback. The stored
 * binding is not read by this listener.
 */
package com.jalnelix.tuwen.hyperlink;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FeedbackClickListener extends DebouncingOnClickListener {
    final HyperlinkTransformActivity_ViewBinding binding;
    final HyperlinkTransformActivity activity;

    FeedbackClickListener(HyperlinkTransformActivity_ViewBinding activity_ViewBinding, HyperlinkTransformActivity hyperlinkTransformActivity) {
        this.binding = activity_ViewBinding;
        this.activity = hyperlinkTransformActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.sendFeedback();
    }
}
