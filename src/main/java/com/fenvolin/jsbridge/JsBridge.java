/*
 * Dispatches a named JavaScript call to a static plugin method found in the inherited table, after
 * checking the page URL against a whitelist. The names isMethodExist and checkJsApi are answered
 * by the default plugin instead of the table. Each call gets a fresh JsCallback wrapping the
 * responder; a failure is both sent through it as an unsuccessful callback and returned as text,
 * while a plugin method that runs answers the callback itself.
 */
package com.fenvolin.jsbridge;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fenvolin.jsbridge.util.UrlChecker;
import com.fenvolin.jsbridge.plugin.DefaultPlugin;
import com.qualator.lib.jsbridge.dispatch.JsResponder;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class JsBridge extends BaseJsBridge{

    public String execute(WebView view, String moduleName, String methodName, JSONObject data, JsResponder responder) {
        // Refreshes the table first so plugins registered since the last call can be dispatched.
        initJsMethods();
        String result = "";
        String url = view.getUrl();
        JsCallback callback = new JsCallback(view, "");
        callback.setCallback(responder);
        // 除插件方法成功执行外，其余情况都回调
        boolean notify = true;
        // An untrusted URL or an empty name falls through to the failure callback at the end of
        // the method.
        if (!UrlChecker.isInWhiteList(url)) {
            result = "WDJSBridge is disable because url:" + url + " is not trust";
            result = toJsString(result);
        } else if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(methodName)) {
            result = toJsString("call data empty");
        } else {
            try {
                // module is null when no plugin has this name; method then stays null and the
                // not-found text is sent.
                ArrayMap<String, Method> module = jsMethods.get(moduleName);
                // 先检测某一方法是否存在
                if (TextUtils.equals("isMethodExist", methodName)) {
                    DefaultPlugin.hasMethod(moduleName, module, data, callback);
                    result = toJsString("");
                    // The return inside try still runs the finally block, so notify is cleared
                    // first to keep it from sending an error callback.
                    notify = false;
                    return result;
                } else if(TextUtils.equals("checkJsApi", methodName)) {
                    DefaultPlugin.checkJsApi(module, data, callback);
                    notify = false;
                    return "";
                }
                Method method = null;
                boolean found = false;
                Object[] invodeArgs = new Object[]{view, data, callback};
                if (module != null && !TextUtils.isEmpty(methodName)) {
                    method = module.get(methodName);
                }
                if (method == null) {
                    result = "not found method(" + methodName + ") with valid parameters";
                    result = toJsString(result);
                } else {
                    // A null receiver works because only public static methods were collected; an
                    // exception thrown by the plugin arrives wrapped and lands in the catch below.
                    Object retV = method.invoke(null, invodeArgs);
                    result = toJsString(retV);
                    found = true;
                }
                if (found) {
                    notify = false;
                    return result;
                }
            } catch (Exception exception) {
                if (exception.getCause() != null) {
                    result = exception.getCause().getMessage();
                    result = toJsString("method execute error:" + result);
                }
                result = exception.getMessage();
                result = toJsString("method execute error:" + result);
            } finally {
                // Runs on every path out of the try, including the returns; notify is still set
                // here only for the not-found and exception cases.
                if (notify) {
                    DefaultPlugin.invokJSCallback(callback, false, result, new JSONObject());
                }
            }
            return result;
        }
        DefaultPlugin.invokJSCallback(callback, false, result, new JSONObject());
        return result;
    }

    public boolean hasJsMethod(String moduleName, String methodName) {
        initJsMethods();
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(methodName)) {
            return false;
        }else if (TextUtils.equals(methodName, "isMethodExist")) {
            return true;
        }
        try{
            ArrayMap<String, Method> methodMap = jsMethods.get(moduleName);
            // An unknown module gives a null map; the resulting exception is caught and the method
            // returns false.
            Method method = methodMap.get(methodName);
            return method != null;
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return false;
    }
}
