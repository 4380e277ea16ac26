/*
 * Delivers the result of one bridge call back to the page, either through a JsResponder when one
 * is set, or by evaluating Cambridge.onComplete in the WebView. The WebView is held weakly, so a
 * callback kept after the view is gone fails with JsCallbackException instead of keeping the view
 * alive.
 */
package com.fenvolin.jsbridge;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.qualator.lib.jsbridge.dispatch.JsResponder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * <strong>JS回调</strong>
 */
public class JsCallback {

    private JsResponder callback;

    private WeakReference<WebView> webViewRef;

    private String callbackId;

    private boolean permanent = true;

    public void setCallback(JsResponder callback) {
        this.callback = callback;
    }

    public JsCallback(WebView webView, String callbackId) {
        webViewRef = new WeakReference<WebView>(webView);
        this.callbackId = callbackId;
    }

    /**
     * 执行JS回调方法
     *
     * @param success 是否成功
     * @param msg     消息内容
     * @param data    JSON数据
     * @throws JsCallbackException 如果WebView已经被释放，或者permanent为false，则抛出异常
     */
    public void complete(boolean success, String msg, JSONObject data) throws JsCallbackException {
        WebView webview = webViewRef.get();
        if (webview == null) {
            throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
        }
        if (!permanent) {
            throw new JsCallbackException("the JsCallback isn't permanent,cannot be called more than once");
        }
        JSONObject callData = new JSONObject();
        try {
            if (callback != null) {
                // With a responder, a failure without data becomes {"errorMsg": msg}, and no
                // JavaScript is evaluated.
                if (!success && data == null) {
                    data = new JSONObject();
                    data.putOpt("errorMsg", msg);
                }
                callback.send(data);
                return;
            } else {
                // Without one, the page gets {"status":{"code":0|1,"msg":...},"data":...}; e.g.
                // complete(false, "bad", null) sends {"status":{"code":1,"msg":"bad"}}, and
                // success with an empty msg reports "SUCCESS".
                JSONObject status = new JSONObject();
                status.put("code", success ? 0 : 1);
                if (!success && !TextUtils.isEmpty(msg)) {
                    status.putOpt("msg", msg);
                }
                if (success) {
                    status.putOpt("msg", TextUtils.isEmpty(msg) ? "SUCCESS" : msg);
                }
                callData.putOpt("status", status);
                if (data != null) {
                    callData.putOpt("data", data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String callJS = String.format("javascript:Cambridge.onComplete(%s, %s);", toJsString(callbackId), String.valueOf(callData).replace("%", "\\u0025"));
        Log.d("JsCallBack", callJS);
        webview.loadUrl(callJS);
    }

    /**
     * Quotes the id as a JSON string literal; a null id becomes the string "null".
     */
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }

}
