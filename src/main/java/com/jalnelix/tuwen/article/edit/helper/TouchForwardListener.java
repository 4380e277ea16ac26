/*
 * Feeds every touch the RecyclerView sees to the helper's ScaleGestureDetector, and claims the
 * gesture while touchActive is true, which PinchZoomListener sets from scale begin to scale end.
 */
package com.jalnelix.tuwen.article.edit.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * 将RecyclerView收到的触摸事件转发给ScaleGestureDetector
 */
class TouchForwardListener implements RecyclerView.OnItemTouchListener {
    final EditTouchHelper helper;

    TouchForwardListener(EditTouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        helper.scaleDetector.onTouchEvent(motionEvent);
        // return false unless scaling is in progress
        return helper.touchActive;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Once interception returns true, RecyclerView delivers the rest of the gesture here, so
        // the detector keeps receiving events.
        helper.scaleDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
