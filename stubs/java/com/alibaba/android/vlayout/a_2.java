// Stand-in for vlayout (com.alibaba.android.vlayout): DelegateAdapter's ProGuard name `a_2`, which
// the callers use only for its nested Adapter `a_3`.
package com.alibaba.android.vlayout;

import android.support.v7.widget.RecyclerView;

public final class a_2 {
    private a_2() {
    }

    public abstract static class a_3 extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    }
}
