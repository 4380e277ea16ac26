/*
 * Single no-argument callback, onDone, signalling that some action has finished.
 */
package com.fenvolin.compat.permission;

public interface ActionCallback {
    void onDone();
}
