package com.jalnelix.android.lib.lifecycle.app;

/**
 * The activity and fragment lifecycle events that are dispatched to listeners.
 */
public enum LifecycleState {
    /**
     * New states belong at the end, so the existing ordinals don't shift.
     */
    OnAttach,
    OnCreate,
    OnCreateView,
    OnActivityCreated,
    OnStart,
    OnResume,
    OnPause,
    OnStop,
    OnSaveInstanceState,
    OnDestroyView,
    OnDestroy,
    OnDetach,
    OnActivityResult,
    OnConfigurationChanged
}
