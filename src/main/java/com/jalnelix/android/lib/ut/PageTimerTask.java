package com.jalnelix.android.lib.ut;

import android.app.Application;

import java.util.TimerTask;

/**
 * On each tick commits an empty event and then restarts the resume timer, in that order.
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
        owner.commitEmptyEvent(application);
        owner.setResumeStartTime(application);
    }

}
