package com.fenvolin.compat;

import android.app.Activity;

/**
 * The app's Application base: BaseApplication's activity tracking, with the current screen at hand.
 */
public abstract class KDApplication extends BaseApplication {

    /**
     * The most recently created activity that is still alive, or null.
     */
    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * Whether the app turns on the compat features; off unless the app says otherwise.
     */
    public boolean isCompatEnabled() {
        // The base always answers false; an app turns the features on by overriding this.
        return false;
    }
}
