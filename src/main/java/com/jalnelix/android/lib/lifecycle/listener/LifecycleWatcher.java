/*
 * Has the same two overloads as LifecycleListener but is held in a separate dispatcher list; each
 * event reaches watchers only after every listener has returned.
 */
package com.jalnelix.android.lib.lifecycle.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.jalnelix.android.lib.lifecycle.app.LifecycleState;
import com.jalnelix.android.lib.lifecycle.app.Parameter;

/**
 * 与{@link LifecycleListener}类似，观察Activity和Fragment的生命周期
 */
public interface LifecycleWatcher {

	void onLifecycleEvent(LifecycleState lifecycleState, Activity activity, Parameter parameters);

	void onLifecycleEvent(LifecycleState lifecycleState, Fragment fragment, Parameter parameters);
}
