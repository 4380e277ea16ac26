/*
 * Runs a LaunchLifecycle's four hooks in launch order, after with supplies the Application, and
 * logs each with the milliseconds since launch when debug is set. launch calls onAppCreate
 * directly, then registers one activity lifecycle callback. It fires onLaunchStart on the first
 * activity created, and on the first resume of an activity that is not the launch activity it
 * unregisters itself, calls onLaunchFinish and queues onLaunchIdle for the main thread's next idle
 * moment.
 */
package com.jalnelix.optimize.launch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.jalnelix.optimize.launch.lifecycle.LaunchLifecycle;

/**
 * Calls a LaunchLifecycle around the launch: onAppCreate at once, onLaunchStart before the first
 * screen of the process is created (the launch screen, or any screen a link opens), onLaunchFinish
 * when a screen other than the launch screen is shown, onLaunchIdle when the main thread is next
 * idle.
 */
public class LaunchOptimizer {
    private static final String TAG = "LaunchOptimizer";
    private static final LaunchOptimizer instance = new LaunchOptimizer();

    /**
     * Must be set by with before launch, which uses it at once.
     */
    private Application application;
    private boolean debug;
    /**
     * Uptime when launch began, the base of every logged time.
     */
    private long startTime;

    public static LaunchOptimizer getInstance() {
        return instance;
    }

    public LaunchOptimizer with(Application application) {
        this.application = application;
        return this;
    }

    public LaunchOptimizer setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void launch(final LaunchLifecycle lifecycle, final Class<? extends Activity> launchActivity) {
        startTime = SystemClock.uptimeMillis();
        lifecycle.onAppCreate(application);
        log("app created");
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Guards onLaunchStart: from API 29 both pre-created and created fire for the same
            // activity, and later activities must not start it again.
            private boolean started;

            /**
             * Before the activity's own onCreate from API 29 on; onActivityCreated covers older
             * platforms.
             */
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                start(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                start(activity);
            }

            private void start(Activity activity) {
                if (!started) {
                    started = true;
                    lifecycle.onLaunchStart(application);
                    log("launch started by " + activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resumes of the launch activity or a subclass are skipped, so the launch screen
                // alone does not finish the launch.
                if (launchActivity.isInstance(activity)) {
                    return;
                }
                // Unregistering first makes onLaunchFinish and the idle handler run once per
                // launch call.
                application.unregisterActivityLifecycleCallbacks(this);
                lifecycle.onLaunchFinish(application);
                log("launch finished on " + activity.getClass().getSimpleName());
                Looper.myQueue().addIdleHandler(() -> {
                    lifecycle.onLaunchIdle(application);
                    log("idle");
                    // false removes the idle handler after its first run.
                    return false;
                });
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void log(String message) {
        if (debug) {
            // For example, launch at uptime 1000 and a log at 1350 gives "after 350 ms".
            Log.d(TAG, message + " after " + (SystemClock.uptimeMillis() - startTime) + " ms");
        }
    }
}
