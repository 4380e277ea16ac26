// Stand-in for vlayout: com.alibaba.android.vlayout.LayoutHelper.
package com.alibaba.android.vlayout;

/**
 * The way one sub-adapter's items are placed: in rows of columns().
 */
public abstract class LayoutHelper {
    /** Items per row. */
    protected abstract int columns();

    /** Whether a short last row stretches its items over the full width. */
    protected boolean expandLastRow() {
        return false;
    }
}
