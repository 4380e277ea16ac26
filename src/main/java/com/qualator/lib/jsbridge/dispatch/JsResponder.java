/*
 * Builds and loads a javascript: URL that calls a page function with a JSON result holding
 * bridgeParam and optional param. setCallback and setBridgeParam must be called before send, which
 * does nothing without a callbackID.
 */
package com.qualator.lib.jsbridge.dispatch;

import android.text.TextUtils;
import android.util.Log;

import com.qualator.framework.annotation.Export;
import com.qualator.lib.jsbridge.handler.UrlLoader;
import com.qualator.lib.jsbridge.model.BridgeParam;

import org.json.JSONObject;

@Export
public class JsResponder {

    private UrlLoader domWebView;
    private BridgeParam bridgeParam;
    private String callback;

    JsResponder(UrlLoader domWebView) {
        this.domWebView = domWebView;
    }

    JsResponder setBridgeParam(BridgeParam bridgeParam) {
        this.bridgeParam = bridgeParam;
        return this;
    }

    JsResponder setCallback(String callback) {
        // Only a dotted identifier chain such as app.onDone is used as the function name; an empty
        // name or one with other characters falls back to KDJSBridge2.onComplete.
        if (TextUtils.isEmpty(callback) || !isFunctionName(callback)) {
            this.callback = "KDJSBridge2.onComplete";
        } else {
            this.callback = callback;
        }
        return this;
    }

    private static boolean isFunctionName(String name) {
        return name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    public void send(JSONObject data) {
        if (bridgeParam == null || TextUtils.isEmpty(bridgeParam.callbackId)) {
            Log.w("JSBridge", "callbackID not exists!");
            return;
        }

        JSONObject result = new JSONObject();
        // If building the JSON fails, the partly filled result is still sent.
        try {
            result.put("bridgeParam", bridgeParam.toJson());
            if (data != null) {
                result.put("param", data);
            }
        } catch (Exception e) {
            Log.e("JSBridge", "result handle exception", e);
        }

        //拼接回调Js的url
        String url = String.format("javascript:%s(%s);",
                TextUtils.isEmpty(callback) ? "KDJSBridge2.onComplete" : callback,
                result.toString().replace("%", "\\u0025"));

        if (domWebView != null) {
            domWebView.loadUrl(url);
        }
    }

}
