/*
 * Fans Activity and Fragment lifecycle events out to registered LifecycleListener and
 * LifecycleWatcher objects. Activity events arrive because register hands the nested callbacks
 * object to the Application; fragment events arrive when the fragment bases call getCallbacks
 * directly. Every event is packed into a fresh Parameter and sent first to a snapshot of the
 * listeners, then to a snapshot of the watchers. unregister detaches from the Application and
 * empties both lists.
 */
package com.jalnelix.android.lib.lifecycle.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.android.lib.lifecycle.listener.LifecycleListener;
import com.jalnelix.android.lib.lifecycle.listener.LifecycleWatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 生命周期分发调度
 */
class LifecycleDispatcher {

    private final Application application;

    /**
     * Guarded by its own monitor and read only through snapshotListeners, so dispatch never
     * iterates the live list.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    /**
     * Guarded by its own monitor like listeners; its entries receive each event after all
     * listeners have run.
     */
    private final ArrayList<LifecycleWatcher> watchers = new ArrayList<>();

    /**
     * One object serves both roles: it is registered with the Application for activity events and
     * handed to fragments through getCallbacks.
     */
    private final ActivityFragmentCallbacks callbacks;

    public LifecycleDispatcher(Application application) {
        this.application = application;
        // The callbacks keep only a weak reference back to this dispatcher; LifecycleManager's
        // strong field is what keeps it reachable.
        this.callbacks = new ActivityFragmentCallbacks(this);
    }

    public void addListener(LifecycleListener listener) {
        synchronized (listeners) {
            // Duplicates are rejected by equals, so adding the same listener twice still delivers
            // each event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(LifecycleListener listener) {
        synchronized (listeners) {
            // Removes the first equal entry; removing a listener that was never added does
            // nothing.
            listeners.remove(listener);
        }
    }

    public void register() {
        // Only activity events depend on this registration; fragment events flow through
        // getCallbacks with or without it.
        this.application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void unregister() {
        // After this, fragments calling getCallbacks still dispatch, but to empty lists, so no
        // listener or watcher is called.
        synchronized (this.callbacks) {
            this.application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        synchronized (this.listeners) {
            this.listeners.clear();
        }
        synchronized (this.watchers) {
            this.watchers.clear();
        }
    }

    /**
     * Copying under the lock lets a listener add or remove listeners from inside onLifecycleEvent
     * without a ConcurrentModificationException, and the lock is not held while callbacks run.
     */
    private List<LifecycleListener> snapshotListeners() {
        synchronized (this.listeners) {
            return new ArrayList<>(this.listeners);
        }
    }

    /**
     * Package-private entry point through which the fragment bases report their lifecycle.
     */
    FragmentLifecycleCallbacks getCallbacks() {
        return callbacks;
    }

    private List<LifecycleWatcher> snapshotWatchers() {
        synchronized (this.watchers) {
            return new ArrayList<>(this.watchers);
        }
    }

    /**
     * Static nested, so it holds no implicit outer reference; the dispatcher is reached only
     * through dispatcherRef.
     */
    private static final class ActivityFragmentCallbacks implements Application.ActivityLifecycleCallbacks, FragmentLifecycleCallbacks {

        private final WeakReference<LifecycleDispatcher> dispatcherRef;

        public ActivityFragmentCallbacks(LifecycleDispatcher dispatcher) {
            this.dispatcherRef = new WeakReference<>(dispatcher);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each event gets its own Parameter. That one instance is passed to every listener and
            // watcher, so any change one of them makes is seen by those called after it.
            Parameter parameters = new Parameter();
            parameters.put(Parameter.Key.SaveInstanceState, savedInstanceState);
            dispatchActivityEvent(LifecycleState.OnCreate, activity, parameters);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Parameter parameters = new Parameter();
            // Events without extra data still send an empty Parameter rather than null.
            dispatchActivityEvent(LifecycleState.OnStart, activity, parameters);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Parameter parameters = new Parameter();
            dispatchActivityEvent(LifecycleState.OnResume, activity, parameters);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Parameter parameters = new Parameter();
            dispatchActivityEvent(LifecycleState.OnPause, activity, parameters);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Parameter parameters = new Parameter();
            dispatchActivityEvent(LifecycleState.OnStop, activity, parameters);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Parameter parameters = new Parameter();
            // Saved state on both create and save uses the same SaveInstanceState key; the
            // LifecycleState tells the two apart.
            parameters.put(Parameter.Key.SaveInstanceState, outState);
            dispatchActivityEvent(LifecycleState.OnSaveInstanceState, activity, parameters);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Parameter parameters = new Parameter();
            dispatchActivityEvent(LifecycleState.OnDestroy, activity, parameters);
        }

        @TargetApi(11)
        @Override
        public void onFragmentAttachActivity(Fragment fragment, Activity activity) {
            Parameter parameters = new Parameter();
            parameters.put(Parameter.Key.Activity, activity);
            dispatchFragmentEvent(LifecycleState.OnAttach, fragment, parameters);
        }

        @TargetApi(23)
        @Override
        public void onFragmentAttachContext(Fragment fragment, Context context) {
            Parameter parameters = new Parameter();
            parameters.put(Parameter.Key.Context, context);
            // Same OnAttach state as the Activity variant; here the Parameter carries the Context
            // key instead.
            dispatchFragmentEvent(LifecycleState.OnAttach, fragment, parameters);
        }

        @Override
        public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
            Parameter parameters = new Parameter();
            parameters.put(Parameter.Key.SaveInstanceState, savedInstanceState);
            dispatchFragmentEvent(LifecycleState.OnCreate, fragment, parameters);
        }

        @Override
        public void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Parameter parameters = new Parameter();
            parameters.put(Parameter.Key.Inflater, inflater);
            parameters.put(Parameter.Key.Container, container);
            parameters.put(Parameter.Key.SaveInstanceState, savedInstanceState);
            dispatchFragmentEvent(LifecycleState.OnCreateView, fragment, parameters);
        }

        @Override
        public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState) {
            Parameter parameters = new Parameter();
            parameters.put(Parameter.Key.SaveInstanceState, savedInstanceState);
            dispatchFragmentEvent(LifecycleState.OnActivityCreated, fragment, parameters);
        }

        @Override
        public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
            Parameter parameters = new Parameter();
            parameters.put(Parameter.Key.SaveInstanceState, outState);
            dispatchFragmentEvent(LifecycleState.OnSaveInstanceState, fragment, parameters);
        }

        @Override
        public void onFragmentStarted(Fragment fragment) {
            Parameter parameters = new Parameter();
            dispatchFragmentEvent(LifecycleState.OnStart, fragment, parameters);
        }

        @Override
        public void onFragmentStopped(Fragment fragment) {
            Parameter parameters = new Parameter();
            dispatchFragmentEvent(LifecycleState.OnStop, fragment, parameters);
        }

        @Override
        public void onFragmentResumed(Fragment fragment) {
            Parameter parameters = new Parameter();
            dispatchFragmentEvent(LifecycleState.OnResume, fragment, parameters);
        }

        @Override
        public void onFragmentPaused(Fragment fragment) {
            Parameter parameters = new Parameter();
            dispatchFragmentEvent(LifecycleState.OnPause, fragment, parameters);
        }

        @Override
        public void onFragmentDestroyView(Fragment fragment) {
            Parameter parameters = new Parameter();
            dispatchFragmentEvent(LifecycleState.OnDestroyView, fragment, parameters);
        }

        @Override
        public void onFragmentDestroyed(Fragment fragment) {
            Parameter parameters = new Parameter();
            dispatchFragmentEvent(LifecycleState.OnDestroy, fragment, parameters);
        }

        @Override
        public void onFragmentDetached(Fragment fragment) {
            Parameter parameters = new Parameter();
            dispatchFragmentEvent(LifecycleState.OnDetach, fragment, parameters);
        }

        @Override
        public void onFragmentActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
            Parameter parameters = new Parameter();
            parameters.put(Parameter.Key.RequestCode, requestCode);
            parameters.put(Parameter.Key.ResultCode, resultCode);
            parameters.put(Parameter.Key.IntentData, data);
            dispatchFragmentEvent(LifecycleState.OnActivityResult, fragment, parameters);
        }

        @Override
        public void onFragmentConfigurationChanged(Fragment fragment, Configuration newConfig) {
            Parameter parameters = new Parameter();
            parameters.put(Parameter.Key.Configuration, newConfig);
            dispatchFragmentEvent(LifecycleState.OnConfigurationChanged, fragment, parameters);
        }

        private void dispatchActivityEvent(LifecycleState lifecycleState, Activity activity, Parameter parameters) {
            // Listeners run before watchers. The listener snapshot is taken before any call, and
            // the watcher snapshot only after all listeners finish. A watcher added by a listener
            // during this event therefore receives it, while a listener added that way does not.
            final List<LifecycleListener> listenerSnapshot = dispatcherRef.get().snapshotListeners();
            for (LifecycleListener listener : listenerSnapshot) {
                // An exception thrown by a listener propagates out of this method, so later
                // listeners and all watchers miss that event.
                listener.onLifecycleEvent(lifecycleState, activity, parameters);
            }
            final List<LifecycleWatcher> watcherSnapshot = dispatcherRef.get().snapshotWatchers();
            for (LifecycleWatcher watcher : watcherSnapshot) {
                watcher.onLifecycleEvent(lifecycleState, activity, parameters);
            }
        }

        private void dispatchFragmentEvent(LifecycleState lifecycleState, Fragment fragment, Parameter parameters) {
            // Same order and snapshot rules as dispatchActivityEvent; only the onLifecycleEvent
            // overload differs, chosen by the Fragment argument type.
            final List<LifecycleListener> listenerSnapshot = dispatcherRef.get().snapshotListeners();
            for (LifecycleListener listener : listenerSnapshot) {
                listener.onLifecycleEvent(lifecycleState, fragment, parameters);
            }
            final List<LifecycleWatcher> watcherSnapshot = dispatcherRef.get().snapshotWatchers();
            for (LifecycleWatcher watcher : watcherSnapshot) {
                watcher.onLifecycleEvent(lifecycleState, fragment, parameters);
            }
        }
    }
}
