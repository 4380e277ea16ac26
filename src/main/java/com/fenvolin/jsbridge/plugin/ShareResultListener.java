/*
 * Reports a share's outcome to JavaScript. On success it fills the given JSON object with a state
 * and a message and completes the callback, and errors go through DefaultPlugin.invokJSCallback.
 */
package com.fenvolin.jsbridge.plugin;

import com.fenvolin.jsbridge.JsCallback;
import com.fenvolin.jsbridge.util.ShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareResultListener implements ShareHelper.ShareCallback {
    final JSONObject json;
    final JsCallback callback;

    ShareResultListener(JSONObject json, JsCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        try {
            this.json.put("state", "success");
            this.json.put("msg", "share success");
            this.callback.complete(true, "share success", this.json);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String message) {
        // The error text is passed as the message, with an empty JSON object as data.
        DefaultPlugin.invokJSCallback(this.callback, false, message, new JSONObject());
    }
}
