/*
 * A fragment base for ViewPager pages that reports its lifecycle to listeners and watchers as
 * AppLifecycleFragment does, except that resume and pause come from page visibility. It does not
 * override onResume or onPause; instead setUserVisibleHint sends OnResume when the page becomes
 * visible and OnPause when it is hidden. Each override calls super first, then forwards to the
 * shared dispatcher's callbacks, and hasCreated gates the pause event.
 */
package com.jalnelix.android.lib.lifecycle.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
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
public class ViewPagerFragment extends SPMFragment {

    /**
     * Set once the OnCreate event has been dispatched; nothing in this class clears it.
     */
    protected boolean hasCreated = false;

    /**
     * Takes the Application explicitly; the first call in the process fixes which Application the
     * LifecycleManager singleton uses.
     */
    private LifecycleDispatcher getLifecycleDispatcher(Application application) {
        return LifecycleManager.getInstance(application).getDispatcher();
    }

    @TargetApi(11)
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the Activity argument here, while the other callbacks go through getActivity(),
        // which must be non-null when they run.
        getLifecycleDispatcher(activity.getApplication()).getCallbacks().onFragmentAttachActivity(this, activity);
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentAttachContext(this, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentCreated(this, savedInstanceState);
        // From here on, a hidden-page hint produces OnPause.
        hasCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentCreateView(this, inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentActivityCreated(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentStopped(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentDestroyView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentDestroyed(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentDetached(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentConfigurationChanged(this, newConfig);
    }

    //ViewPagerAdapter的fragment, 切换ViewPager的时候会触发这里
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may run while no activity is attached; then getActivity() is null and no event is
        // sent.
        if (isVisibleToUser) {
            if (getActivity() != null) {
                // A visible hint sends OnResume even if onCreate has not run yet, and sends it
                // again each time the hint repeats. Example: paging away gives false, which
                // dispatches OnPause once the page has been created; paging back gives true, which
                // dispatches OnResume.
                getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentResumed(this);
            }
        } else if (hasCreated && getActivity() != null) { //尚未创建时不通知onFragmentPaused
            getLifecycleDispatcher(getActivity().getApplication()).getCallbacks().onFragmentPaused(this);
        }
    }

	@Override
	public String getPageName() {
		// The fully qualified class name gives each page subclass its own page name.
		return getClass().getName();
	}
}
