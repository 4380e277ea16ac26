package com.jalnelix.android.lib.ut;

import android.app.Application;

import java.util.TimerTask;

/**
 * Flushes the pending uploads, then starts the session (config request), in that order.
 */
class PageTimerTask extends TimerTask {

    final PageTracker owner;

    final Application application;

    PageTimerTask(PageTracker owner, Application application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void run() {
        owner.flushSession(application);
        owner.startSession(application);
    }

}
