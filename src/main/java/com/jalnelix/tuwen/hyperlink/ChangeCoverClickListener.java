/*
 * Forwards a debounced click on the chosen cover image to the activity's changeCover. The binding
 * passed to the constructor is stored but not read here.
 */
package com.jalnelix.tuwen.hyperlink;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChangeCoverClickListener extends DebouncingOnClickListener {
    final HyperlinkTransformActivity_ViewBinding binding;
    final HyperlinkTransformActivity activity;

    ChangeCoverClickListener(HyperlinkTransformActivity_ViewBinding activity_ViewBinding, HyperlinkTransformActivity hyperlinkTransformActivity) {
        this.binding = activity_ViewBinding;
        this.activity = hyperlinkTransformActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.changeCover();
    }
}
