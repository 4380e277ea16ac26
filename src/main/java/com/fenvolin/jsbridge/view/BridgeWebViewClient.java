/*
 * Web view client that routes navigations through Nav, reports page load timing and cache state as
 * analytics events, and serves resources from local handlers when one matches. onPageStarted
 * records the start time, which onPageFinished and onReceivedError subtract from the current time.
 * On API 21 and later, requests go through interceptResource. It asks the default loader and then
 * each registered handler, adds permissive CORS headers to any hit, and flags the client as having
 * loaded from local.
 */
package com.fenvolin.jsbridge.view;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.qualator.phoenix.PhoenixManager;
import com.qualator.phoenix.matcher.ResourceMatcher;
import com.qualator.phoenix.util.UrlCache;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * Stays 0 until a request is served locally and then becomes 1. Nothing in this class sets it
     * back, so later pages on the same client also report fromLocal 1.
     */
    private int loadedFromLocal = 0;
    private PhoenixManager phoenix = PhoenixManager.getInstance(ApplicationHolder.getApplication());
    private ResourceMatcher interceptor;
    private long lastPageStartTime;

    public BridgeWebViewClient() {
        this.interceptor = this.phoenix.createDefaultLoader();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When Nav accepts the URL, the load is swallowed here; otherwise the default handling
        // decides.
        return Nav.from(view.getContext()).toUri(url)?true:super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.lastPageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        PageEvent.Builder builder = new PageEvent.Builder();
        builder.setEventId(3104);
        builder.setEventName("loadSuccess");
        builder.setEventLabel(url);
        // Elapsed milliseconds since the last onPageStarted, as text. A start at 1000 and a finish
        // at 1450 gives "450".
        builder.setEventValue(System.currentTimeMillis() - this.lastPageStartTime + "");
        UrlCache cache = UrlCache.getInstance();
        HashMap<String, String> pros = new HashMap<>();
        // webCached is "0" when this URL has finished before and "1" on its first finish. The
        // first finish also records the URL in the shared UrlCache.
        if(cache.isCached(url)) {
            pros.put("webCached", "0");
        } else {
            cache.markCached(url);
            pros.put("webCached", "1");
        }

        pros.put("fromLocal", String.valueOf(this.loadedFromLocal));
        builder.setProperties(pros);
        WDUT.commitEvent(builder);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        PageEvent.Builder builder = new PageEvent.Builder();
        builder.setEventId(3104);
        builder.setEventName("loadFailed");
        builder.setEventLabel(failingUrl);
        builder.setEventValue(System.currentTimeMillis() - this.lastPageStartTime + "");
        HashMap<String, String> pros = new HashMap<>();
        pros.put("error", description);
        builder.setProperties(pros);
        WDUT.commitEvent(builder);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load instead of proceeding.
        handler.cancel();
    }

    @Override
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse resp = null;
        // Below API 21 nothing is intercepted, and the String overload only defers to the default,
        // so local resources are served only on newer devices.
        if(Build.VERSION.SDK_INT >= 21) {
            resp = this.interceptResource(view, request.getUrl().toString(), request);
            if(resp != null) {
                this.loadedFromLocal = 1;
                return resp;
            }
        }

        resp = super.shouldInterceptRequest(view, request);
        return resp;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    private WebResourceResponse interceptResource(WebView view, String url, WebResourceRequest request) {
        WebResourceResponse resp = null;
        if(Build.VERSION.SDK_INT >= 21) {
            // The default loader is asked first. Only on a miss are the registered handlers tried,
            // in index order, and the first non-null response wins.
            resp = this.interceptor.shouldInterceptRequest(view, url, request);
        } else {
            resp = this.interceptor.shouldInterceptRequest(view, url, null);
        }

        if(resp == null) {
            SparseArray<ResourceMatcher> handlers = this.phoenix.getHandlers();
            int i = 0;

            for(int N = handlers.size(); i < N; ++i) {
                ResourceMatcher interceptor = handlers.get(i);
                resp = interceptor.shouldInterceptRequest(view, url, request);
                if(resp != null) {
                    break;
                }
            }
        }

        if(resp != null) {
            // Only responses that were served locally get the CORS headers.
            this.addCorsHeaders(resp);
        }

        return resp;
    }

    private void addCorsHeaders(WebResourceResponse resp) {
        if(Build.VERSION.SDK_INT >= 21) {
            Map<String, String> responseHeaders = resp.getResponseHeaders();
            // A response without headers gets a new map, so the additions below still apply.
            if(responseHeaders == null) {
                responseHeaders = new HashMap<>();
            }

            boolean hasAllowOriginHeader = false;
            boolean hasTimingAllowOriginHeader = false;

            for (String header : responseHeaders.keySet()) {
                if(!TextUtils.isEmpty(header)) {
                    // Header names are compared in lower case, so an existing header in any casing
                    // is left untouched.
                    if(TextUtils.equals(header.toLowerCase(), "Access-Control-Allow-Origin".toLowerCase())) {
                        hasAllowOriginHeader = true;
                    }

                    if(TextUtils.equals(header.toLowerCase(), "Timing-Allow-Origin".toLowerCase())) {
                        hasTimingAllowOriginHeader = true;
                    }
                }
            }

            if(!hasAllowOriginHeader) {
                // Missing headers are added under lower-case names with the value *, which lets
                // any origin read the body and the timing data.
                responseHeaders.put("Access-Control-Allow-Origin".toLowerCase(), "*");
            }

            if(!hasTimingAllowOriginHeader) {
                responseHeaders.put("Timing-Allow-Origin".toLowerCase(), "*");
            }

            resp.setResponseHeaders(responseHeaders);
        }

    }
}
