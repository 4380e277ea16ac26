package com.jalnelix.tuwen.article.edit.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Track whether onInterceptTouchEvent has been called. If so, and onRequestDisallowIntercept gets
 * subsequently called then we know a child View wants to steal the touch event. In that case we need
 * to cancel the underlying RecyclerView
 */
class InterceptCancelListener extends RecyclerView.SimpleOnItemTouchListener {
    final EditTouchHelper helper;
    MotionEvent lastEvent;

    InterceptCancelListener(EditTouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Keeps the most recent event so a cancel can be built from it later.
        lastEvent = motionEvent;
        return super.onInterceptTouchEvent(recyclerView, motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept && null != lastEvent) {
            // Obtains a copy so the original event is not changed. The cancel resets the
            // RecyclerView's own touch state.
            MotionEvent cancelEvent = MotionEvent.obtain(lastEvent);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            helper.recyclerView.onTouchEvent(cancelEvent);
        }
    }
}
