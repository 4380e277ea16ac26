/*
 * Carries a bridge action, a callback id and an optional status, and turns them into a JSON
 * object. toString returns that same JSON as text.
 */
package com.qualator.lib.jsbridge.model;

import android.util.Log;

import com.qualator.framework.annotation.Export;

import org.json.JSONObject;

/** used to bridge parameters */
@Export
public class BridgeParam {
    public String action;
    public String callbackId;
    public Status status;

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Null strings become empty strings, so the action and callbackID keys are always
            // present; the status key is left out when status is null.
            object.put("action", action != null ? action : "");
            // The JSON key is spelt callbackID with capital ID, unlike the field, so whatever
            // reads this JSON must use that spelling.
            object.put("callbackID", callbackId != null ? callbackId : "");
            if (status != null) {
                object.put("status", status.toJson());
            }
        } catch (Exception e) {
            // On failure the object built so far is still returned, possibly missing later keys,
            // rather than null.
            Log.e("JSBridge", "BridgeParam toJson() exception", e);
        }
        return object;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
