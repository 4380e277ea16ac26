/*
 * Runs on a background thread started while a WDWebView is being set up, and clears the image
 * helper's temporary directory.
 */
package com.fenvolin.jsbridge.view;

import com.fenvolin.jsbridge.util.ImageUtils;

class BridgeWarmupRunnable implements Runnable {
    final WDWebView webView;

    BridgeWarmupRunnable(WDWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        ImageUtils.clearTempDir();
    }
}
