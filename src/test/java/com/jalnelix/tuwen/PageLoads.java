package com.jalnelix.tuwen;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView (robolectric.properties): a page that is loaded tells the app's WebViewClient that it
 * started and finished, as a device's WebView does; a javascript: url runs in the page and loads none.
 * Robolectric's WebView fetches, draws and runs nothing, and tells the client nothing unless asked to.
 */
@Implements(WebView.class)
public class PageLoads extends ShadowWebView {
    @RealObject
    private WebView view;

    /** loadUrl(url) comes here too. */
    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        loaded(url);
    }

    private void loaded(String url) {
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client != null) {
                client.onPageStarted(view, url, null);
                client.onPageFinished(view, url);
            }
        });
    }
}
