/*
 * Provides the JS bridge handler registered under the name "VDTrick", whose hidden method hides or
 * shows a TrickWebView according to the caller's isHidden flag.
 */
package com.jalnelix.android.lib.vdtrick;

import android.webkit.WebView;

import com.fenvolin.jsbridge.IInject;
import com.fenvolin.jsbridge.JsCallback;
import com.jalnelix.android.lib.vdtrick.view.TrickWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VDTrick JS Bridge插件
 *
 */
public class VDTrickJsPlugin implements IInject {
    public final static String PLUGIN_CLASS_NAME = "VDTrick";

    /**
     * js bridge 隐藏/显示任务的事件，isHidden 缺省或解析失败时隐藏
     *
     * @param webView   WebView 对象 {@link TrickWebView}
     * @param data      js 参数
     * @param jsCallback js 回调
     */
    public static void hidden(WebView webView, JSONObject data, JsCallback jsCallback) {
        // Stays true when data is null or when isHidden is missing or not a boolean, since
        // getBoolean then throws JSONException.
        boolean isHidden = true;
        JSONObject reply = new JSONObject();
        if (!(webView instanceof TrickWebView)) {
            try {
                // Any other WebView gets a failure reply through the callback and no change; a
                // callback exception is only printed.
                jsCallback.complete(false, "the WebView not instance of TrickWebView", reply);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
            return;
        }
        if (data != null) {
            try {
                isHidden = data.getBoolean("isHidden");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (isHidden) {
            ((TrickWebView) webView).measureExtent();
        } else {
            ((TrickWebView) webView).show();
        }
    }
}
