/*
 * Delivers a stored value to a callback; CrashStorage.postCallback posts it so the delivery runs
 * on the Handler's thread.
 */
package com.jalnelix.android.lib.ut.storage;

final  class LastCrashResultRunnable implements Runnable {
    final ResultCallback callback;
    final Object value;

    LastCrashResultRunnable(ResultCallback callback, Object value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.onResult(value);
    }
}
