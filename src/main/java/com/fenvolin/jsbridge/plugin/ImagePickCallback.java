/*
 * Turns an image chooser's outcome into a JavaScript callback. Chosen paths become a result array
 * on success, and two other result codes map to error strings.
 */
package com.fenvolin.jsbridge.plugin;

import com.fenvolin.jsbridge.JsCallback;
import com.fenvolin.jsbridge.util.ImageChooser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ImagePickCallback implements ImageChooser.ChooseResultCallback {
    final JSONArray array;
    final JSONObject json;
    final JsCallback callback;

    ImagePickCallback(JSONArray array, JSONObject json, JsCallback callback) {
        this.array = array;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public void onChosen(int resultCode, List<String> paths, boolean flag) {
        try {
            // Each path is appended as {"uri": path} to the array passed in, so any entries it
            // already holds are kept, and the array is then stored under "result".
            if(resultCode == 102) {
                for (String path : paths) {
                    JSONObject item = new JSONObject();
                    item.put("uri", path);
                    this.array.put(item);
                }

                this.json.put("result", this.array);
                this.callback.complete(true, "", this.json);
            } else if(resultCode == 100) {
                DefaultPlugin.invokJSCallback(this.callback, false, "DATA_ERROR", new JSONObject());
            } else if(resultCode == 101) {
                DefaultPlugin.invokJSCallback(this.callback, false, "USER_CANCEL", new JSONObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
