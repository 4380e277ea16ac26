/*
 * Package-private contract through which the fragment bases in this package report each lifecycle
 * step. LifecycleDispatcher's nested ActivityFragmentCallbacks implements it and turns each call
 * into a LifecycleState plus a Parameter for listeners and watchers.
 */
package com.jalnelix.android.lib.lifecycle.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 监听fragment生命周期
 */
interface FragmentLifecycleCallbacks {

    /**
     * The implementation maps both attach variants to the same OnAttach state; only the Parameter
     * key differs.
     */
    @TargetApi(11)
    void onFragmentAttachActivity(Fragment fragment, Activity activity);

    @TargetApi(23)
    void onFragmentAttachContext(Fragment fragment, Context context);

    void onFragmentCreated(Fragment fragment, Bundle savedInstanceState);

    void onFragmentCreateView(Fragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState);

    void onFragmentSaveInstanceState(Fragment fragment, Bundle outState);

    void onFragmentStarted(Fragment fragment);

    void onFragmentResumed(Fragment fragment);

    void onFragmentPaused(Fragment fragment);

    void onFragmentStopped(Fragment fragment);

    void onFragmentDestroyView(Fragment fragment);

    void onFragmentDestroyed(Fragment fragment);

    void onFragmentDetached(Fragment fragment);

    /**
     * The implementation stores requestCode, resultCode and data under separate Parameter keys.
     */
    void onFragmentActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data);

    void onFragmentConfigurationChanged(Fragment fragment, Configuration newConfig);
}
