/*
 * Forwards clicks on the header's background image to HeadViewHolder.onBgClick, which posts action
 * event 8; the debouncing base class filters rapid repeat clicks.
 */
package com.jalnelix.tuwen.column.my.viewholder;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HeadBgClickListener extends DebouncingOnClickListener {
    final HeadViewHolder_ViewBinding binding;
    final HeadViewHolder holder;

    HeadBgClickListener(HeadViewHolder_ViewBinding binding, HeadViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        holder.onBgClick();
    }
}
