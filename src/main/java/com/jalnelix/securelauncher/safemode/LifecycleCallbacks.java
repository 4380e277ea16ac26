/*
 * Counts the activities that are currently started, so that LifecycleTracker.foreground is true
 * while the count is above zero and false once it drops back to zero. Only the start and stop
 * callbacks change anything.
 */
package com.jalnelix.securelauncher.safemode;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps {@link LifecycleTracker#foreground} true while any activity is started.
 */
class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The number of activities between onActivityStarted and onActivityStopped; it never goes
     * below zero.
     */
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        LifecycleTracker.foreground = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with no matching start leaves the count at zero instead of -1, so foreground
        // stays false.
        if (started > 0) {
            started--;
        }
        // Example: with two activities started and one stopping, the count is 1 and foreground
        // stays true.
        LifecycleTracker.foreground = started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
