/*
 * Forwards a debounced click on the description clear button to the activity's clearDes. The
 * binding field is stored but not read here.
 */
package com.jalnelix.tuwen.hyperlink;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClearDesClickListener extends DebouncingOnClickListener {
    final HyperlinkTransformActivity_ViewBinding binding;
    final HyperlinkTransformActivity activity;

    ClearDesClickListener(HyperlinkTransformActivity_ViewBinding activity_ViewBinding, HyperlinkTransformActivity hyperlinkTransformActivity) {
        this.binding = activity_ViewBinding;
        this.activity = hyperlinkTransformActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.clearDes();
    }
}
