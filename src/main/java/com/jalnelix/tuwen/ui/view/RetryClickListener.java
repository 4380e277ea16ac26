/*
 * Forwards a click to the LoadingView's onRetryClick after ButterKnife's debouncing base class has
 * filtered repeated clicks.
 */
package com.jalnelix.tuwen.ui.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RetryClickListener extends DebouncingOnClickListener {
    final LoadingView_ViewBinding binding;
    final LoadingView view;

    RetryClickListener(LoadingView_ViewBinding binding, LoadingView view) {
        this.binding = binding;
        this.view = view;
    }

    @Override
    public void doClick(View v) {
        view.onRetryClick();
    }
}
