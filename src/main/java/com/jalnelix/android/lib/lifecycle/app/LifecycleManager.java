/*
 * Process-wide singleton that owns the one LifecycleDispatcher. Creating it registers the
 * dispatcher with the Application, and listeners are added or removed through it.
 */
package com.jalnelix.android.lib.lifecycle.app;

import android.app.Application;

import com.jalnelix.android.lib.lifecycle.listener.LifecycleListener;

/**
 * 生命周期调度管理
 */
public class LifecycleManager {

    private static volatile LifecycleManager instance;

    private final LifecycleDispatcher dispatcher;

    private LifecycleManager(Application application) {
        this.dispatcher = new LifecycleDispatcher(application);
        this.dispatcher.register();
    }

    LifecycleDispatcher getDispatcher() {
        return dispatcher;
    }

    public static LifecycleManager getInstance(Application application) {
        // Double-checked locking on the volatile field: only the first Application passed is used,
        // and later arguments are ignored.
        if (null == instance) {
            synchronized (LifecycleManager.class) {
                if (null == instance) {
                    instance = new LifecycleManager(application);
                }
            }
        }
        return instance;
    }

    public void addListener(LifecycleListener listener) {
        synchronized (dispatcher) {
            this.dispatcher.addListener(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        synchronized (dispatcher) {
            this.dispatcher.removeListener(listener);
        }
    }

    public void destroy() {
        // The instance field still holds this manager, so later getInstance calls return it with
        // its dispatcher no longer registered.
        this.dispatcher.unregister();
    }
}
