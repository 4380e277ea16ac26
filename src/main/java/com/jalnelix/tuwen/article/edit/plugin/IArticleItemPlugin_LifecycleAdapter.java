/*
 * Dispatches a Lifecycle event to the plugin callback of the same name, with one branch for each
 * event from ON_CREATE to ON_DESTROY. Any other event, such as ON_ANY, is ignored. The adapter
 * keeps only the plugin it was built with.
 */
package com.jalnelix.tuwen.article.edit.plugin;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

/**
 * Forwards lifecycle events to the matching callbacks of the plugin.
 */
public class IArticleItemPlugin_LifecycleAdapter implements GeneratedAdapter {

    final IArticleItemPlugin plugin;

    /**
     * Package-private, so instances are only built inside this package for the plugin they forward
     * to.
     */
    IArticleItemPlugin_LifecycleAdapter(IArticleItemPlugin plugin) {
        this.plugin= plugin;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasLogger, MethodCallsLogger logger) {
        // When a MethodCallsLogger is supplied, each callback runs only if approveCall accepts its
        // name; with a null logger every matching callback runs.
        boolean hasCalledMethod = (logger != null);
        // A true flag skips dispatch entirely, so no callback runs for that invocation.
        if (!hasLogger) {
            if (event == Lifecycle.Event.ON_CREATE) {
                if (!hasCalledMethod || logger.approveCall("onCreate", 1)) {
                    plugin.onCreate();
                }
            } else if (event == Lifecycle.Event.ON_START) {
                if (!hasCalledMethod || logger.approveCall("onStart", 1)) {
                    plugin.onStart();
                }
            } else if (event == Lifecycle.Event.ON_RESUME) {
                if (!hasCalledMethod || logger.approveCall("onResume", 1)) {
                    plugin.onResume();
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                if (!hasCalledMethod || logger.approveCall("onPause", 1)) {
                    plugin.onPause();
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (!hasCalledMethod || logger.approveCall("onStop", 1)) {
                    plugin.onStop();
                }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                if (!hasCalledMethod || logger.approveCall("onDestroy", 1)) {
                    plugin.onDestroy();
                }
            }
        }
    }
}
