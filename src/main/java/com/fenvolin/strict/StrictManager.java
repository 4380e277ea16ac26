package com.fenvolin.strict;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Watches destroyed activities: one that is still reachable some time after onDestroy is logged
 * as a probable leak.
 */
public class StrictManager {

    /** Marks the application the manager works for. */
    public interface StrictListener {
    }

    private static final long CHECK_DELAY_MS = 10000;
    private static final StrictManager INSTANCE = new StrictManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private StrictManager() {
    }

    public static StrictManager getInstance() {
        return INSTANCE;
    }

    public void onActivityDestroyed(Activity activity) {
        // A weak reference, so this check itself does not keep the activity alive.
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        // The name is taken now because the activity may be collected by the time the check runs.
        final String name = activity.getClass().getName();
        handler.postDelayed(() -> {
            // A collection may not have run within the delay, so a hit is only a probable leak.
            if (ref.get() != null) {
                Log.w("StrictManager", name + " is still reachable " + CHECK_DELAY_MS + " ms after onDestroy");
            }
        }, CHECK_DELAY_MS);
    }
}
