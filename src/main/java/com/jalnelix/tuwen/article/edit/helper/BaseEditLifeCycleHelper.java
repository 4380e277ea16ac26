package com.jalnelix.tuwen.article.edit.helper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;

/**
 * A part of the editor screen that follows the screen's lifecycle and its new intents; each hook
 * does nothing unless overridden.
 */
public abstract class BaseEditLifeCycleHelper implements LifecycleObserver {

    /**
     * Each hook runs when the observed lifecycle reaches the named event, once this helper is
     * added as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }

    /**
     * Tied to no lifecycle event; the screen passes its new intents here.
     */
    public void applyIntent(Intent intent) {
    }
}
