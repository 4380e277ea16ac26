package com.jalnelix.tuwen;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView (robolectric.properties): a page that is loaded tells the app's WebViewClient that it
 * started and finished, as a device's WebView does; a javascript: url runs in the page and loads none.
 * Robolectric's WebView draws and runs nothing, and tells the client nothing unless asked to.
 */
@Implements(WebView.class)
public class PageLoads extends ShadowWebView {
    @Implementation
    @Override
    protected void loadUrl(String url) {
        loads(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        loads(url);
        super.loadUrl(url, headers);
    }

    private void loads(String url) {
        if (url != null && url.startsWith("javascript:")) {
            performNoPageLoadClientCallbacks();
        } else {
            performSuccessfulPageLoadClientCallbacks();
        }
    }
}
