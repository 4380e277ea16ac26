// Stand-in for vlayout: com.alibaba.android.vlayout.layout.SingleLayoutHelper.
package com.alibaba.android.vlayout.layout;

/**
 * One full-width item.
 */
public class SingleLayoutHelper extends com.alibaba.android.vlayout.LayoutHelper {
    @Override
    protected int columns() {
        return 1;
    }
}
