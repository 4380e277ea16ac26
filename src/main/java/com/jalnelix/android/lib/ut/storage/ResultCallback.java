/*
 * Receives one result from an asynchronous storage read.
 */
package com.jalnelix.android.lib.ut.storage;

public interface ResultCallback<T> {
    void onResult(T result);
}
