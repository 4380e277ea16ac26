/*
 * Routes touches on the drawer image list into DrawerDragHelper. Each event goes to the helper's
 * gesture detector. On up or cancel, the drag is finished if it passed the threshold and released
 * otherwise. The list intercepts the stream while a holder is selected, and swallows every touch
 * while the helper is finishing.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

class DrawerDragTouchListener implements RecyclerView.OnItemTouchListener {

    final DrawerDragHelper helper;

    DrawerDragTouchListener(DrawerDragHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning true here claims the whole gesture, so the list cannot scroll while the helper
        // is finishing.
        if (helper.isFinishing()) {
            return true;
        }

        helper.gestureDetector.onTouchEvent(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (helper.overThreshold) {
                    helper.finishDrag();
                }
                else {
                    helper.releaseItem();
                }
                break;
        }
        return helper.selectedHolder != null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // During the DISMISS or COMPLETE animations, events are dropped before they reach the
        // gesture detector or the finish and release calls.
        if (helper.state == DrawerDragHelper.AnimatorState.DISMISS
                || helper.state == DrawerDragHelper.AnimatorState.COMPLETE) {
            return;
        }
        helper.gestureDetector.onTouchEvent(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (helper.overThreshold) {
                    helper.finishDrag();
                }
                else {
                    helper.releaseItem();
                }
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
