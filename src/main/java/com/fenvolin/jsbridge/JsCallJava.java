/*
 * Checks the page URL against UrlChecker's whitelist, parses the JSON after the first colon, finds
 * the method by module and method name in jsMethods, and invokes it statically with the view, the
 * args and a JsCallback. Every outcome, errors included, comes back through toJsString.
 */
package com.fenvolin.jsbridge;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fenvolin.jsbridge.util.UrlChecker;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Runs a page's synchronous prompt call "hybrid:{json}", where the JSON names "module", "method",
 * "args" and optionally "callbackId"; returns the plugin method's result as text. The answer of
 * an asynchronous method goes to Cambridge.onComplete(callbackId, ...).
 */
class JsCallJava extends BaseJsBridge {

    String call(WebView view, String message) {
        if (!UrlChecker.isInWhiteList(view.getUrl())) {
            return toJsString("WDJSBridge is disable because url:" + view.getUrl() + " is not trust");
        }
        try {
            // Everything after the first colon is JSON; a message with no colon is parsed whole,
            // since indexOf gives -1.
            JSONObject call = new JSONObject(message.substring(message.indexOf(':') + 1));
            String moduleName = call.optString("module");
            String methodName = call.optString("method");
            if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(methodName)) {
                return toJsString("call data empty");
            }
            JSONObject args = call.optJSONObject("args");
            initJsMethods();
            ArrayMap<String, Method> module = jsMethods.get(moduleName);
            Method method = module == null ? null : module.get(methodName);
            if (method == null) {
                return toJsString("not found method(" + methodName + ") with valid parameters");
            }
            JsCallback callback = new JsCallback(view, call.optString("callbackId"));
            // Missing args become an empty object, so the method never receives null.
            return toJsString(method.invoke(null, view, args == null ? new JSONObject() : args, callback));
        } catch (Exception e) {
            // invoke wraps a method's own exception, so the cause's message is reported instead.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return toJsString("method execute error:" + cause.getMessage());
        }
    }
}
