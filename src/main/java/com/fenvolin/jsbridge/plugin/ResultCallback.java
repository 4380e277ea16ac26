/*
 * Completes a JavaScript callback with a scanned code. The scan text is stored under "result" in
 * the JSON object passed in, and that object is sent as the successful payload.
 */
package com.fenvolin.jsbridge.plugin;

import com.fenvolin.jsbridge.JsCallback;
import com.fenvolin.jsbridge.util.QrScanner;

import org.json.JSONObject;

final class ResultCallback implements QrScanner.ScanResultCallback {
    final JSONObject json;
    final JsCallback callback;

    ResultCallback(JSONObject json, JsCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    @Override
    public void onScanned(String result) {
        try {
            this.json.put("result", result);
            this.callback.complete(true, "", this.json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
