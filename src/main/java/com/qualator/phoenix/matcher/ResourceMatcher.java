/*
 * Contract for answering a WebView resource request: return a response to serve, or null to let
 * the request load normally.
 */
package com.qualator.phoenix.matcher;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface ResourceMatcher {
  WebResourceResponse shouldInterceptRequest(WebView view, String resourceUrl,
      WebResourceRequest request);
}
