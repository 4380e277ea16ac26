/*
 * Bridge method handler that stores each incoming call in the activity.
 */
package com.fenvolin.jsbridge.activity;

import android.webkit.WebView;

import com.fenvolin.jsbridge.JsCallback;
import com.fenvolin.jsbridge.handler.JsMethodHandler;
import com.fenvolin.jsbridge.handler.JsRequest;

import org.json.JSONObject;

class JsBridgeRegistrar implements JsMethodHandler
{
  final WDWebViewActivity activity;

  JsBridgeRegistrar(WDWebViewActivity activity)
  {
    this.activity = activity;
  }

  public void handle(WebView webView, JSONObject json, JsCallback callback)
  {
    // Each call replaces bridgeConfig, so only the most recent call's WebView, arguments and
    // callback are kept.
    activity.bridgeConfig = new JsRequest(webView, json, callback);
  }
}
