/*
 * Receives bridge URLs from a web page through one shared instance and either dispatches a call to
 * a native handler or delivers a result to a waiting responder. invoke parses the URL with
 * BridgeUtils.parseUrl and branches on the identifier: __pushData__ marks a reply, anything else a
 * call. dispatch answers each failed check through a dispatch-package JsResponder, while
 * handleResult looks up responders of the handler-package type in the handlers map by callback ID.
 */
package com.qualator.lib.jsbridge.dispatch;

import android.text.TextUtils;
import android.util.Log;

import com.qualator.framework.annotation.Export;
import com.qualator.lib.jsbridge.handler.JsInvoker;
import com.qualator.lib.jsbridge.model.BridgeMessage;
import com.qualator.lib.jsbridge.model.BridgeParam;
import com.qualator.lib.jsbridge.model.Status;

import java.util.HashMap;
import java.util.Map;

@Export
public class JsBridge {

    private static JsBridge instance = new JsBridge();
    /**
     * Pending responders keyed by callbackID; handleResult removes each entry when its result
     * arrives, so one entry receives at most one result.
     */
    private Map<String, com.qualator.lib.jsbridge.handler.JsResponder> handlers = new HashMap<>();

    private JsBridge() {
    }

    public static JsBridge getInstance() {
        return instance;
    }

    public static String getVersion() {
        return "KDJSBridge2/1.0.0";
    }

    /**
     * 假设协议头为app://
     * 协议url格式如下：
     * app://xxx?module=xxx&identifier=xxx&callback=xxx&param=xxx&bridgeParam=xxx
     * identifier为__pushData__时按回传结果处理
     *
     * @param url           协议url
     * @param jsInvoker     js调用者
     * @param allowedScheme 允许的协议头
     */
    public void invoke(String url, JsInvoker jsInvoker, String... allowedScheme) {
        BridgeMessage message = BridgeUtils.parseUrl(url, allowedScheme);
        if (BridgeUtils.isPushDataAction(message.callbackId)) {
            handleResult(message);
        } else {
            dispatch(url, message, jsInvoker, allowedScheme);
        }
    }

    private void dispatch(String url, BridgeMessage message, JsInvoker jsInvoker, String... allowedScheme) {
        // The invoker is also the page loader that the responder writes its JavaScript callback
        // to.
        JsResponder responder = new JsResponder(jsInvoker);
        responder.setCallback(message.url);

        BridgeParam bridgeParam = message.bridgeParam;
        // Without a bridgeParam the responder has no callbackID, so send(null) only logs a warning
        // and nothing reaches the page.
        if (bridgeParam == null) {
            responder.send(null);
            return;
        }

        if (!BridgeUtils.isSchemeAllowed(url, allowedScheme)) {
            bridgeParam.status = Status.SCHEME_ILLEGAL;
            responder.setBridgeParam(bridgeParam).send(null);
            return;
        }

        // Checks run in a fixed order and the first failure wins, e.g. a missing module reports
        // PARAM_MISSING even when the action is also unknown.
        if (TextUtils.isEmpty(message.handlerName)
                || TextUtils.isEmpty(message.callbackId)
                || message.data == null) {
            bridgeParam.status = Status.PARAM_MISSING;
            responder.setBridgeParam(bridgeParam).send(null);
            return;
        }

        if (jsInvoker != null && !jsInvoker.canHandle(message.handlerName, message.callbackId)) {
            bridgeParam.status = Status.UNSUPPORTED_FEATURE;
            responder.setBridgeParam(bridgeParam).send(null);
            return;
        }

        if (!BridgeUtils.isCallAction(message.bridgeParam.action)) {
            bridgeParam.status = Status.ACTION_UNKNOWN;
            responder.setBridgeParam(bridgeParam).send(null);
            return;
        }

        // With a null invoker the call is dropped without a reply once every check has passed.
        if (jsInvoker != null) {
            bridgeParam.status = Status.OK;
            responder.setBridgeParam(bridgeParam);
            jsInvoker.callHandler(message.handlerName, message.callbackId, message.data, responder);
        }
    }

    private void handleResult(BridgeMessage message) {
        BridgeParam bridgeParam = message.bridgeParam;
        if (bridgeParam == null || TextUtils.isEmpty(bridgeParam.callbackId)) {
            Log.e("JSBridge", "callbackID is null, can not handle result!");
            return;
        }

        String callbackID = bridgeParam.callbackId;
        com.qualator.lib.jsbridge.handler.JsResponder responder = handlers.remove(callbackID);
        if (responder == null) {
            Log.e("JSBridge", "not found available handler, can not handle result!");
            return;
        }

        // A missing status or code 0 counts as success and passes the data on; any other code goes
        // to onResult with its reason.
        if (bridgeParam.status == null || bridgeParam.status.code() == 0) {
            responder.sendResponse(message.data);
        } else {
            responder.onResult(bridgeParam.status.code(), bridgeParam.status.reason());
        }
    }

}
