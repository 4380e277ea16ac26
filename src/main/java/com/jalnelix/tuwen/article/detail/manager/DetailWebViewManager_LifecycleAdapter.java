/*
 * Dispatches lifecycle events to DetailWebViewManager. ON_CREATE, ON_RESUME, ON_STOP and
 * ON_DESTROY each call the manager method of the same name, and other events and the onAny pass
 * are ignored. A non-null MethodCallsLogger must approve each call before it is made.
 */
package com.jalnelix.tuwen.article.detail.manager;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class DetailWebViewManager_LifecycleAdapter implements GeneratedAdapter {
    final DetailWebViewManager manager;

    DetailWebViewManager_LifecycleAdapter(DetailWebViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        int hasLogger = logger != null ? 1 : 0;
        // Each matched branch returns, so at most one manager method runs for each event.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_CREATE) {
                if (hasLogger == 0 || logger.approveCall("onCreate", 1)) {
                    this.manager.onCreate();
                }
                return;
            }
            if (event == Lifecycle.Event.ON_RESUME) {
                if (hasLogger == 0 || logger.approveCall("onResume", 1)) {
                    this.manager.onResume();
                }
                return;
            }
            if (event == Lifecycle.Event.ON_STOP) {
                if (hasLogger == 0 || logger.approveCall("onStop", 1)) {
                    this.manager.onStop();
                }
                return;
            }
            if (event == Lifecycle.Event.ON_DESTROY && (hasLogger == 0 || logger.approveCall("onDestroy", 1))) {
                this.manager.onDestroy();
            }
        }
    }
}
