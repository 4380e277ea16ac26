/*
 * Delivers a finished download's outcome to the JavaScript callback held by a
 * DownloadResultCallback. It completes that callback with the success flag and with no message or
 * data.
 */
package com.fenvolin.jsbridge.plugin;

import com.fenvolin.jsbridge.JsCallback;

class CompleteRunnable implements Runnable {
    final DownloadResultCallback owner;
    final boolean result;

    CompleteRunnable(DownloadResultCallback owner, boolean result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            this.owner.callback.complete(this.result, null, null);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }

    }
}
