/*
 * Receives a download's result and posts a CompleteRunnable to the main looper, so the JavaScript
 * callback completes on the UI thread with only the success flag.
 */
package com.fenvolin.jsbridge.plugin;

import android.os.Handler;
import android.os.Looper;

import com.fenvolin.jsbridge.JsCallback;

final class DownloadResultCallback implements com.fenvolin.download.DownloadCallback {
    final JsCallback callback;

    DownloadResultCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(final boolean success, String message) {
        (new Handler(Looper.getMainLooper())).post(new CompleteRunnable(this, success));
    }
}
