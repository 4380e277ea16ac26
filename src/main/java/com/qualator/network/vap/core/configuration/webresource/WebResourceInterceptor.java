/*
 * Answers the WebView's resource requests by passing the url and request to the VapCore singleton
 * and handing its return value back to the WebView unchanged.
 */
package com.qualator.network.vap.core.configuration.webresource;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.qualator.network.vap.core.VapCore;
import com.qualator.phoenix.matcher.ResourceMatcher;

/**
 * Serves WebView static resources through the core's cached client.
 */
public class WebResourceInterceptor implements ResourceMatcher {
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String resourceUrl, WebResourceRequest request) {
        return VapCore.getInstance().interceptResource(resourceUrl, request);
    }
}
