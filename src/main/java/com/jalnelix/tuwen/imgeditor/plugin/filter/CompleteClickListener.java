/*
 * Debounced click handler that FilterFragment_ViewBinding attaches to the complete button; each
 * click calls FilterFragment.onComplete, which may start applying the chosen filter.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CompleteClickListener extends DebouncingOnClickListener {
    final FilterFragment_ViewBinding binding;
    final FilterFragment fragment;

    CompleteClickListener(FilterFragment_ViewBinding binding, FilterFragment fragment) {
        super();
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View bindingView) {
        fragment.onComplete();
    }
}
