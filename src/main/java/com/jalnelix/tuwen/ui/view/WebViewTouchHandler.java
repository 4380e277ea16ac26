package com.jalnelix.tuwen.ui.view;

import android.view.MotionEvent;
import android.view.View;

import com.jalnelix.ui.view.extend.refresh.NestedTouchUtils;

/**
 * Sends touches the interceptor lets through to the web view's own dispatch, skipping its
 * overridden handling.
 */
class WebViewTouchHandler extends NestedTouchUtils.GestureInterceptor {
    final WDCompatWebView webView;

     WebViewTouchHandler(WDCompatWebView webView, View view, boolean disallowIntercept) {
        super(view, disallowIntercept);
        this.webView = webView;
    }

    @Override
    protected boolean onDispatchTouch(MotionEvent event) {
        // Goes through the web view's helper so its super dispatch is reached without
        // recursing.
        return webView.superDispatchTouchEvent(event);
    }
}
