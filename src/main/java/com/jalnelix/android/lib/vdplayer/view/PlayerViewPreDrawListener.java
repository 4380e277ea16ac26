package com.jalnelix.android.lib.vdplayer.view;

import android.view.ViewTreeObserver;

/**
 * Recomputes the scroll velocity and visibility (auto-play) before every draw.
 */
class PlayerViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PlayerView view;

    PlayerViewPreDrawListener(PlayerView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        view.updateScrollVelocity();
        view.updateVisibility();
        // Returning true lets the current frame draw and is never cancelled.
        return true;
    }
}
