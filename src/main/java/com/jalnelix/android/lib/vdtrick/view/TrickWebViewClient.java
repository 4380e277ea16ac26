/*
 * Ties page-load results to the web view's visibility: an error hides it and marks the load as
 * failed, and a finished page is shown only when no error was reported since the load began.
 */
package com.jalnelix.android.lib.vdtrick.view;

import android.webkit.WebView;

import com.fenvolin.jsbridge.view.BridgeWebViewClient;

class TrickWebViewClient extends BridgeWebViewClient {

    final TrickWebView webView;

    TrickWebViewClient(TrickWebView web) {
        this.webView = web;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        webView.measureExtent();
        webView.loadFailed = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (!webView.loadFailed) {
            webView.show();
        }
    }
}
