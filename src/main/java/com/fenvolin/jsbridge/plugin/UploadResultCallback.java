/*
 * Tracks an upload for a JavaScript caller, driving an optional progress dialog. It completes the
 * callback with the uploaded URL on success, or with the serialized status on error.
 */
package com.fenvolin.jsbridge.plugin;

import android.app.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.fenvolin.jsbridge.JsCallback;
import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;

import org.json.JSONObject;

final class UploadResultCallback implements com.qualator.upload.UploadCallback<UploadResult> {
    /**
     * The dialog is read only when this is true, so it may be null only when this is false.
     */
    final boolean showProgress;
    final ProgressDialog dialog;
    final JsCallback callback;

    UploadResultCallback(boolean showProgress, ProgressDialog dialog, JsCallback callback) {
        this.showProgress = showProgress;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onSuccess(UploadResult result) {
        try {
            if(this.showProgress) {
                this.dialog.hide();
            }

            String url = result.getUrl();
            JSONObject object = new JSONObject();
            // The uploaded file's URL goes back to JavaScript under the key serverId.
            object.put("serverId", url);
            this.callback.complete(true, "", object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Status status, Throwable error) {
        if(this.showProgress) {
            this.dialog.hide();
        }

        // The status is serialized with fastjson and parsed back into a JSONObject. Its text
        // becomes the failure message, and the data is null.
        String statusJson = JSON.toJSONString(status);
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(statusJson);
        DefaultPlugin.invokJSCallback(this.callback, false, object.toString(), null);
    }

    @Override
    public void onProgress(long current, long total, boolean done) {
        if(this.showProgress) {
            // Both counts are cast to int. For example, current 512 of total 2048 shows the bar a
            // quarter full.
            this.dialog.setMax((int)total);
            this.dialog.setProgress((int)current);
        }

    }
}
