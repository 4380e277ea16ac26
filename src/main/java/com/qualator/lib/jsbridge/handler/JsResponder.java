/*
 * The callback that answers a JS call. onResult reports a code and a message, sendResponse sends a
 * JSON payload, and URL loading comes from UrlLoader.
 */
package com.qualator.lib.jsbridge.handler;

import com.qualator.framework.annotation.Export;

import org.json.JSONObject;

/**
 * Responder for JS callback
 * 
 */
@Export
public interface JsResponder extends UrlLoader {
    void onResult(int code, String msg);

    void sendResponse(JSONObject data);
}
