// Stand-in for vlayout (com.alibaba.android.vlayout): GridLayoutHelper under its ProGuard name `a.e`.
package com.alibaba.android.vlayout.a;

public class e extends com.alibaba.android.vlayout.b {
    private final int spanCount;
    private boolean autoExpand = true;

    public e(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    /** Sets whether a short last row stretches its items. */
    public void a(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    @Override
    protected int columns() {
        return spanCount;
    }

    @Override
    protected boolean expandLastRow() {
        return autoExpand;
    }
}
