/*
 * Adds the layout and pre-draw listeners to the refresh view's ViewTreeObserver when the view is
 * attached to a window and removes them on detach. It also holds the flingStarted flag that
 * PreDrawListener reads and sets.
 */
package com.jalnelix.ui.view.extend.refresh;

import android.view.View;
import android.view.ViewTreeObserver;

class RefreshAttachListener implements View.OnAttachStateChangeListener {
    final RefreshView refreshView;

    /**
     * Stops the listeners from being added twice, or removed when they were never added, if attach
     * or detach events repeat.
     */
    private boolean attached;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Shared with PreDrawListener; it becomes true once a fling start has succeeded.
     */
    boolean flingStarted;

    RefreshAttachListener(RefreshView refreshView) {
        this.refreshView = refreshView;
        attached = false;
        flingStarted = false;
        globalLayoutListener = new LayoutListener(this);
        preDrawListener = new PreDrawListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (!attached) {
            attached = true;
            refreshView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            refreshView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (attached) {
            attached = false;
            refreshView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            refreshView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }
    }
}
