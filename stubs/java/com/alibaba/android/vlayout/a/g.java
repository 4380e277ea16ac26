// Stand-in for vlayout (com.alibaba.android.vlayout): SingleLayoutHelper under its ProGuard name
// `a.g`: one full-width item.
package com.alibaba.android.vlayout.a;

public class g extends com.alibaba.android.vlayout.b {
    @Override
    protected int columns() {
        return 1;
    }
}
