/*
 * Contract for one bridge method: takes the WebView, its JSON arguments and a reply callback.
 */
package com.fenvolin.jsbridge.handler;

import android.webkit.WebView;

import com.fenvolin.jsbridge.JsCallback;

import org.json.JSONObject;

public interface JsMethodHandler {

	public void handle(WebView webView,JSONObject json,JsCallback callback );
}
