package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A loading and error view for pages inside a nested-scrolling header layout; it takes part in nested scrolling, so the header still collapses over it.
 */
public class NestedLoadingView extends LoadingView {

    public NestedLoadingView(Context context) {
        super(context);
        // Set in both constructors so nested scrolling is on however the view is made.
        setNestedScrollingEnabled(true);
    }

    public NestedLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
