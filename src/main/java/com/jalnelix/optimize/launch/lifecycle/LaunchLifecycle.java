package com.jalnelix.optimize.launch.lifecycle;

import android.app.Application;

/**
 * Hooks around an app launch, in this order: the app is created, the first screen starts, the
 * launch screen is done, the main thread is idle afterwards.
 */
public interface LaunchLifecycle {
    /**
     * Every hook receives the Application given to LaunchOptimizer.with.
     */
    void onAppCreate(Application application);

    void onLaunchStart(Application application);

    void onLaunchFinish(Application application);

    void onLaunchIdle(Application application);
}
