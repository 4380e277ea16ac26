/*
 * Before each frame draws, starts fling tracking on the content once the refresh view's direction
 * is locked. It triggers a refresh when one of the content's last items, counted by activeIndex,
 * is laid out. Drawing always proceeds.
 */
package com.jalnelix.ui.view.extend.refresh;

import android.view.ViewTreeObserver;

import com.jalnelix.ui.view.extend.refresh.RefreshUtils.EndVisibilityChecker;
import com.jalnelix.ui.view.extend.refresh.RefreshUtils.FlingStarter;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final RefreshAttachListener owner;

    PreDrawListener(RefreshAttachListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        if (owner.refreshView.isDirectionLocked && !owner.flingStarted) {
            // The refresh view itself serves as the fling callback. A true result skips further
            // attempts for as long as flingStarted stays set.
            owner.flingStarted = FlingStarter.startFling(owner.refreshView, owner.refreshView.getContentView());
        }

        if (owner.refreshView.activeIndex >= 0 && !owner.refreshView.isBottomPending && EndVisibilityChecker.isEndVisible(owner.refreshView.activeIndex, owner.refreshView.getContentView())) {
            owner.refreshView.startRefresh(false);
        }

        return true;
    }
}
