/*
 * After each global layout pass, sets the refresh view's inverted flag from whether its content
 * lays out horizontally. It then measures how far the content's laid-out children reach and passes
 * that extent to every child of the refresh view that implements RefreshStateListener.
 */
package com.jalnelix.ui.view.extend.refresh;

import android.view.View;
import android.view.ViewTreeObserver;

import com.jalnelix.ui.view.extend.refresh.RefreshUtils.ContentExtent;
import com.jalnelix.ui.view.extend.refresh.RefreshUtils.OrientationHelper2;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RefreshAttachListener owner;

    LayoutListener(RefreshAttachListener owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // This is recomputed on every layout, so a change in the content's orientation takes
        // effect at the next pass.
        owner.refreshView.inverted = OrientationHelper2.isHorizontal(owner.refreshView.getContentView());

        int totalExtent = ContentExtent.getExtent(owner.refreshView.getContentView());
        for (int i = owner.refreshView.getChildCount() - 1; i >= 0; i--) {
            View child = owner.refreshView.getChildAt(i);
            if (child instanceof RefreshView.RefreshStateListener) {
                ((RefreshView.RefreshStateListener)child).onPhaseChanged(totalExtent);
            }
        }
    }
}
