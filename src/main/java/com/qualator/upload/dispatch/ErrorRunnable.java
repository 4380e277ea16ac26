/*
 * Carries one error callback's status and throwable so that, when posted to the main thread, it
 * forwards them to the wrapped delegate.
 */
package com.qualator.upload.dispatch;

import com.qualator.upload.model.Status;

class ErrorRunnable implements Runnable {
    final MainThreadCallback owner;
    final Status status;
    final Throwable throwable;

    ErrorRunnable(MainThreadCallback owner, Status status, Throwable throwable) {
        this.owner = owner;
        this.status = status;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        owner.delegate.onError(status, throwable);
    }
}
