/*
 * Declares the native side that JS bridge calls reach. canHandle tests a handler name and its
 * data, and callHandler runs the handler and replies through a JsResponder.
 */
package com.qualator.lib.jsbridge.handler;

import com.qualator.framework.annotation.Export;
import com.qualator.lib.jsbridge.dispatch.JsResponder;

import org.json.JSONObject;

/**
 * JS Invoker for native method
 * 
 */
@Export
public interface JsInvoker extends UrlLoader {
    void callHandler(String handlerName, String data, JSONObject extta, JsResponder respondor);

    boolean canHandle(String handlerName, String data);
}
