/*
 * Wraps one parsed result for TaskExecutor.runOnMainThread; postSuccess builds it, and run passes
 * the request and data to the owner's onSuccessOnUiThread.
 */
package com.qualator.network.vap.core;

import com.jalnelix.vap.android.http.Response;

/**
 * Delivers data to onSuccessOnUiThread on the main thread.
 */
class SuccessTask implements Runnable {

    final VapCallback owner;
    final Response request;
    final Object data;

    SuccessTask(VapCallback owner, Response request, Object data) {
        this.owner = owner;
        this.request = request;
        this.data = data;
    }

    @Override
    public void run() {
        owner.onSuccessOnUiThread(request, data);
    }
}
