/*
 * Watches touches without consuming them, marking whether a finger is down so snap-back pauses
 * during a touch and is retried on release.
 */
package com.jalnelix.tuwen.ui.layoutmanager.zoomable;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

class ZoomableTouchListener implements RecyclerView.OnItemTouchListener {

    final ZoomableHeaderLinearLayoutManager manager;

    ZoomableTouchListener(ZoomableHeaderLinearLayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch halts snap-back, so the drag starts from the current stretch.
                manager.isTouching = true;
                manager.cancelAnimation();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                manager.isTouching = false;
                // startSnapBack still waits for idle, so after a fling the scroll listener starts
                // it.
                manager.startSnapBack();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // ignore
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // ignore
    }
}
