package com.jalnelix.login.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the login web pages' navigation inside the page's own WebView.
 */
class SslAcceptingWebViewClient extends WebViewClient {
    final WdLoginWebViewActivity activity;

    SslAcceptingWebViewClient(WdLoginWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link loads in this same WebView; true keeps the system from opening it elsewhere.
        view.loadUrl(url);
        return true;
    }
}
