/*
 * Debounced click handler that the generated binding attaches to the cancel button; a click calls
 * FilterFragment.onCancelClick, which pops the fragment.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final FilterFragment_ViewBinding binding;
    final FilterFragment fragment;

    CancelClickListener(FilterFragment_ViewBinding binding, FilterFragment fragment) {
        super();
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View bindingView) {
        fragment.onCancelClick();
    }
}
