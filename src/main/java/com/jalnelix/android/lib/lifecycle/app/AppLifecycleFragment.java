/*
 * A fragment base that reports its own lifecycle to every registered LifecycleListener and
 * LifecycleWatcher. Each override calls super first, then forwards to the callbacks object of the
 * shared LifecycleDispatcher. That object wraps the arguments in a Parameter and fans the event
 * out, so listeners see each step after the fragment has already handled it.
 */
package com.jalnelix.android.lib.lifecycle.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 注意：只会通知生命周期的分发调度，具体任务由{@link com.jalnelix.android.lib.lifecycle.listener.LifecycleListener}自己在onLifecycleEvent方法里面处理
 */
public class AppLifecycleFragment extends SPMFragment {

    /**
     * Goes through the LifecycleManager singleton on every call; the first call in the process
     * creates it, which registers the activity callbacks. getActivity() must be non-null here, or
     * the call throws NullPointerException.
     */
    private LifecycleDispatcher getLifecycleDispatcher() {
        return LifecycleManager.getInstance(getActivity().getApplication()).getDispatcher();
    }

    @TargetApi(11)
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both attach overloads dispatch the same OnAttach state; listeners tell them apart by
        // whether the Parameter holds the Activity key or the Context key.
        getLifecycleDispatcher().getCallbacks().onFragmentAttachActivity(this, activity);
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getLifecycleDispatcher().getCallbacks().onFragmentAttachContext(this, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycleDispatcher().getCallbacks().onFragmentCreated(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Listeners receive the inflater, container and saved state but not the created view,
        // which is returned unchanged.
        getLifecycleDispatcher().getCallbacks().onFragmentCreateView(this, inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLifecycleDispatcher().getCallbacks().onFragmentActivityCreated(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getLifecycleDispatcher().getCallbacks().onFragmentSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getLifecycleDispatcher().getCallbacks().onFragmentStarted(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getLifecycleDispatcher().getCallbacks().onFragmentResumed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getLifecycleDispatcher().getCallbacks().onFragmentPaused(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getLifecycleDispatcher().getCallbacks().onFragmentStopped(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getLifecycleDispatcher().getCallbacks().onFragmentDestroyView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycleDispatcher().getCallbacks().onFragmentDestroyed(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getLifecycleDispatcher().getCallbacks().onFragmentDetached(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode go into the Parameter under their own keys, alongside the
        // Intent.
        getLifecycleDispatcher().getCallbacks().onFragmentActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getLifecycleDispatcher().getCallbacks().onFragmentConfigurationChanged(this, newConfig);
    }

	@Override
	public String getPageName() {
		// Uses the fully qualified class name, so each subclass reports its own page name without
		// overriding this.
		return getClass().getName();
	}
}
