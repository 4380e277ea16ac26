/*
 * Forwards clicks on the header toolbar's function image to HeadViewHolder.onShareClick, which
 * posts action event 9; the debouncing base class filters rapid repeat clicks before doClick.
 */
package com.jalnelix.tuwen.column.my.viewholder;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HeadShareClickListener extends DebouncingOnClickListener {
    final HeadViewHolder_ViewBinding binding;
    final HeadViewHolder holder;

    HeadShareClickListener(HeadViewHolder_ViewBinding binding, HeadViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        holder.onShareClick();
    }
}
