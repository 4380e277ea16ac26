/*
 * Forwards one success result to the wrapped delegate when the main thread runs it.
 */
package com.qualator.upload.dispatch;

class SuccessRunnable<T> implements Runnable {
    final MainThreadCallback<T> owner;
    final T t;

    SuccessRunnable(MainThreadCallback<T> owner, T t) {
        this.owner = owner;
        this.t = t;
    }

    @Override
    public void run() {
        owner.delegate.onSuccess(this.t);

    }
}
