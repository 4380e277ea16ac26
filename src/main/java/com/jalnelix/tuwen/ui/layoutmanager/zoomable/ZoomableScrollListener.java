/*
 * Passes RecyclerView scroll-state changes to the manager. Reaching idle asks it to snap a
 * stretched header back, and any other state stops a running snap-back.
 */
package com.jalnelix.tuwen.ui.layoutmanager.zoomable;

import android.support.v7.widget.RecyclerView;

class ZoomableScrollListener extends RecyclerView.OnScrollListener {

    final ZoomableHeaderLinearLayoutManager manager;

    ZoomableScrollListener(ZoomableHeaderLinearLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                manager.startSnapBack();
                break;
            // Dragging or settling takes over the header position.
            default:
                manager.cancelAnimation();
                break;
        }
    }
}
