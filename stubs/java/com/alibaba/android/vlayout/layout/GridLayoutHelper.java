// Stand-in for vlayout: com.alibaba.android.vlayout.layout.GridLayoutHelper.
package com.alibaba.android.vlayout.layout;

public class GridLayoutHelper extends com.alibaba.android.vlayout.LayoutHelper {
    private final int spanCount;
    private boolean autoExpand = true;

    public GridLayoutHelper(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    /** Sets whether a short last row stretches its items. */
    public void setAutoExpand(boolean autoExpand) {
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
