/*
 * Dispatches lifecycle events to the matching hook on the wrapped helper, from onCreate through
 * onDestroy; the onAny pass and any other event do nothing. When a logger is supplied, each hook
 * runs only if the logger approves that method name for this call, so a hook is not invoked twice
 * for one event.
 */
package com.jalnelix.tuwen.article.edit.helper;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

/**
 * @Description: BaseEditLifeCycleHelper_LifecycleAdapter  生命周期适配类
 */
public class BaseEditLifeCycleHelper_LifecycleAdapter implements GeneratedAdapter {

    /**
     * Helper whose hooks are invoked; set once at construction.
     */
    final BaseEditLifeCycleHelper helper;

    BaseEditLifeCycleHelper_LifecycleAdapter(BaseEditLifeCycleHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Nothing is dispatched on the onAny pass; only the specific-event pass below calls a
        // hook.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                helper.onCreate();
            }
        } else if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                helper.onStart();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                helper.onResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                helper.onPause();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                helper.onStop();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                helper.onDestroy();
            }
        }
    }

}
