/*
 * Receives lifecycle events, with the Activity overload for activity events and the Fragment
 * overload for fragment events. Within one event, listeners are called before any
 * LifecycleWatcher.
 */
package com.jalnelix.android.lib.lifecycle.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.jalnelix.android.lib.lifecycle.app.LifecycleState;
import com.jalnelix.android.lib.lifecycle.app.Parameter;

/**
 * 监听Activity和Fragment的生命周期
 */
public interface LifecycleListener {

	void onLifecycleEvent(LifecycleState lifecycleState, Activity activity, Parameter parameters);

	void onLifecycleEvent(LifecycleState lifecycleState, Fragment fragment, Parameter parameters);
}
