/*
 * Runnable that cancels the OkHttp call held by a CancelCallbacks, so the cancel can run on an
 * executor.
 */
package com.qualator.wdimage.imagelib.fetch;

class CancelCallRunnable implements Runnable {
    final CancelCallbacks callbacks;

    CancelCallRunnable(CancelCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        callbacks.call.cancel();
    }
}
