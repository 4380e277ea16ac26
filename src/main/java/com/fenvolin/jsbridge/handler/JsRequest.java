/*
 * Bundles the WebView, JSON arguments and callback of one bridge call into one object, set once by
 * the constructor.
 */
package com.fenvolin.jsbridge.handler;

import android.webkit.WebView;

import com.fenvolin.jsbridge.JsCallback;

import org.json.JSONObject;

public class JsRequest{
		private WebView webView;
		private JSONObject json;
		private JsCallback callback;
		
		public JsRequest(WebView webView,JSONObject json,JsCallback callback ){
			this.webView = webView;
			this.json = json;
			this.callback = callback;
		}
}
