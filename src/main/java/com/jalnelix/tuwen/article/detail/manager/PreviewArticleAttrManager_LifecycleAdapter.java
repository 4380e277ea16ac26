/*
 * Dispatches only ON_CREATE to PreviewArticleAttrManager.onCreate. It skips the onAny pass, any
 * other event, and any call that a non-null MethodCallsLogger does not approve.
 */
package com.jalnelix.tuwen.article.detail.manager;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class PreviewArticleAttrManager_LifecycleAdapter implements GeneratedAdapter {
    final PreviewArticleAttrManager manager;

    PreviewArticleAttrManager_LifecycleAdapter(PreviewArticleAttrManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        int hasLogger = logger != null ? 1 : 0;
        if (!onAny && event == Lifecycle.Event.ON_CREATE && (hasLogger == 0 || logger.approveCall("onCreate", 1))) {
            this.manager.onCreate();
        }
    }
}
