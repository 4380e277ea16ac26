/*
 * Long-press handler for WDWebView. When the hit-test type is 5 and a bridge listener is set, it
 * calls onClosed and then passes any extra to onOptionSelected.
 */
package com.fenvolin.jsbridge.view;

import android.view.View;
import android.webkit.WebView;

class WebViewLongClickListener implements View.OnLongClickListener {
    final WDWebView webView;

    WebViewLongClickListener(WDWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = this.webView.getHitTestResult();
        if(result != null) {
            if(result.getType() == 5 && this.webView.bridgeListener != null) {
                this.webView.bridgeListener.onClosed();
                if(result.getExtra() != null) {
                    this.webView.bridgeListener.onOptionSelected(result.getExtra());
                }
            }

            // Every path returns false, so the long press is never consumed and the default
            // handling still runs.
            return false;
        } else {
            return false;
        }
    }
}
