/*
 * Callback that reports an integer index together with a bridge string.
 */
package com.fenvolin.jsbridge.d;

public interface IndexCallback {
    void onIndexResult(String bridge, int index);
}
