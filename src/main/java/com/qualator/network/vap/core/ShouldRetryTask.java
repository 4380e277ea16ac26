/*
 * Carries a failed request and its status to the main thread, where run calls the owner's
 * shouldRetry; deliverError schedules it, and shouldRetry's boolean result is dropped.
 */
package com.qualator.network.vap.core;

import com.jalnelix.vap.android.Status;
import com.jalnelix.vap.android.http.Response;

class ShouldRetryTask implements Runnable {

    final VapCallback owner;
    final Response request;
    final Status status;

    ShouldRetryTask(VapCallback owner, Response request, Status status) {
        this.owner = owner;
        this.request = request;
        this.status = status;
    }

    @Override
    public void run() {
        owner.shouldRetry(request, status);
    }
}
