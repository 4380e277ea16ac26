/*
 * Forwards a debounced click on the cover's choose-image button to the activity's
 * chooseCoverImage. The stored binding is kept but not read by this listener.
 */
package com.jalnelix.tuwen.hyperlink;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChooseCoverClickListener extends DebouncingOnClickListener {
    final HyperlinkTransformActivity_ViewBinding binding;
    final HyperlinkTransformActivity activity;

    ChooseCoverClickListener(HyperlinkTransformActivity_ViewBinding activity_ViewBinding, HyperlinkTransformActivity hyperlinkTransformActivity) {
        this.binding = activity_ViewBinding;
        this.activity = hyperlinkTransformActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.chooseCoverImage();
    }
}
