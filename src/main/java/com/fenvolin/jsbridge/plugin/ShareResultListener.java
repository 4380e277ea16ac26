package com.fenvolin.jsbridge.plugin;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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
            ThrowableExtension.printStackTrace(e);
        } catch (JsCallback.JsCallbackException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public void onError(String message) {
        DefaultPlugin.invokJSCallback(this.callback, false, message, new JSONObject());
    }
}
