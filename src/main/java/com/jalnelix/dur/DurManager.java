/*
 * init stores the preferences and registers this object as lifecycle callbacks once; later calls
 * return early. A counter of started activities marks the time in the foreground: the first start
 * records the elapsed-realtime clock, and the stop that brings the count back to zero adds that
 * time to "total" and to the current day's key.
 */
package com.jalnelix.dur;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Measures how long the app is used: the time with at least one started activity is added up
 * and kept in SharedPreferences (total and per day).
 */
public class DurManager implements Application.ActivityLifecycleCallbacks {

    private static final DurManager INSTANCE = new DurManager();

    private SharedPreferences prefs;
    private int startedCount;
    private long foregroundSince;

    private DurManager() {
    }

    public static DurManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (prefs != null) {
            return;
        }
        prefs = application.getSharedPreferences("dur", Context.MODE_PRIVATE);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 starts timing, so moving between activities, where the next
        // start comes before the previous stop, does not split the time.
        if (startedCount++ == 0) {
            foregroundSince = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero on a stop with no matching start.
        if (startedCount > 0 && --startedCount == 0) {
            long used = SystemClock.elapsedRealtime() - foregroundSince;
            // The day index counts UTC days since the epoch; time that crosses midnight is counted
            // entirely under the day it ends.
            String day = "day_" + (System.currentTimeMillis() / 86400000L);
            prefs.edit()
                    .putLong("total", prefs.getLong("total", 0) + used)
                    .putLong(day, prefs.getLong(day, 0) + used)
                    .apply();
        }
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
