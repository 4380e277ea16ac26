/*
 * Callback contract for a long-click dialog, told when it closes and which option string was
 * picked.
 */
package com.fenvolin.jsbridge.b;

public interface LongClickCallback {
    void onClosed();
    void onOptionSelected(String option);
}
