/*
 * Sends a debounced click on the preview button to the activity's resolveLink. The stored binding
 * is not read here.
 */
package com.jalnelix.tuwen.hyperlink;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PreviewClickListener extends DebouncingOnClickListener {
    final HyperlinkTransformActivity_ViewBinding binding;
    final HyperlinkTransformActivity activity;

    PreviewClickListener(HyperlinkTransformActivity_ViewBinding activity_ViewBinding, HyperlinkTransformActivity hyperlinkTransformActivity) {
        this.binding = activity_ViewBinding;
        this.activity = hyperlinkTransformActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.resolveLink();
    }
}
