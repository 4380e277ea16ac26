/*
 * Tracks whether a touch is in progress on the panel. Any action other than up or cancel removes
 * the pending hide callback and sets locked, and up or cancel clears locked.
 */
package com.jalnelix.android.lib.vdplayer.view;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {
    final DefaultMediaPanel panel;

    PanelTouchListener(DefaultMediaPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                panel.locked = false;
                break;
            default:
                panel.removeCallbacks(panel.hideRunnable);
                panel.locked = true;
                break;
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
