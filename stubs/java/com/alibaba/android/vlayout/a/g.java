// Stand-in for vlayout: SingleLayoutHelper, under its ProGuard name com.alibaba.android.vlayout.a.g.
package com.alibaba.android.vlayout.a;

/**
 * One full-width item.
 */
public class g extends com.alibaba.android.vlayout.b {
    @Override
    protected int columns() {
        return 1;
    }
}
