/*
 * Wraps one failed result for TaskExecutor.runOnMainThread; VapCallback.postError builds it, and
 * run hands the stored request and status to the owner's onErrorOnUiThread unchanged.
 */
package com.qualator.network.vap.core;

import com.jalnelix.vap.android.Status;
import com.jalnelix.vap.android.http.Response;

/**
 * Delivers a status to onErrorOnUiThread on the main thread.
 */
class ErrorTask implements Runnable {

    final VapCallback owner;
    final Response request;
    final Status status;

    ErrorTask(VapCallback owner, Response request, Status status) {
        this.owner = owner;
        this.request = request;
        this.status = status;
    }

    @Override
    public void run() {
        owner.onErrorOnUiThread(request, status);
    }
}
