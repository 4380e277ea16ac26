/*
 * Debounced click handler that forwards each accepted click on the expand image to
 * UserPropertyLayout.onImgExpandClick, which toggles the collapsed and expanded state.
 */
package com.jalnelix.tuwen.column.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ExpandClickListener
        extends DebouncingOnClickListener {
    final UserPropertyLayout_ViewBinding binding;
    final UserPropertyLayout layout;

    ExpandClickListener(UserPropertyLayout_ViewBinding binding, UserPropertyLayout layout) {
        this.binding = binding;
        this.layout = layout;
    }

    @Override
    public void doClick(View view) {
        layout.onImgExpandClick();
    }
}
