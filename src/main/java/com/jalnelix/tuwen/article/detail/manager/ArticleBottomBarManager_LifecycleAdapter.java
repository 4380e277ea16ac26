/*
 * Routes lifecycle events to the bottom-bar manager. callMethods sends ON_CREATE to onCreate and
 * ON_DESTROY to onDestroy, and ignores every other event and the onAny pass. When a
 * MethodCallsLogger is present, each call is made only if the logger approves it.
 */
package com.jalnelix.tuwen.article.detail.manager;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ArticleBottomBarManager_LifecycleAdapter implements GeneratedAdapter {
    final ArticleBottomBarManager manager;

    ArticleBottomBarManager_LifecycleAdapter(ArticleBottomBarManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        int hasLogger = logger != null ? 1 : 0;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_CREATE) {
                if (hasLogger == 0 || logger.approveCall("onCreate", 1)) {
                    this.manager.onCreate();
                }
                // Returning here keeps an ON_CREATE event from reaching the ON_DESTROY check
                // below.
                return;
            }
            if (event == Lifecycle.Event.ON_DESTROY && (hasLogger == 0 || logger.approveCall("onDestroy", 1))) {
                this.manager.onDestroy();
            }
        }
    }
}
