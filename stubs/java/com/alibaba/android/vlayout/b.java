// Stand-in for vlayout (com.alibaba.android.vlayout): LayoutHelper under its ProGuard name `b`,
// the way one sub-adapter's items are placed: in rows of columns().
package com.alibaba.android.vlayout;

public abstract class b {
    /** Items per row. */
    protected abstract int columns();

    /** Whether a short last row stretches its items over the full width. */
    protected boolean expandLastRow() {
        return false;
    }
}
