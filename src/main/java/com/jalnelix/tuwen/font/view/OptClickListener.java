/*
 * Debounced click listener for the font row's action icon that forwards each accepted click to
 * FontViewHolder.onOptClick.
 */
package com.jalnelix.tuwen.font.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OptClickListener extends DebouncingOnClickListener {
    final FontViewHolder_ViewBinding binding;
    final FontViewHolder holder;

    OptClickListener(FontViewHolder_ViewBinding binding, FontViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    /**
     * DebouncingOnClickListener calls this only for clicks that pass its debounce.
     */
    @Override
    public void doClick(View view) {
        holder.onOptClick();
    }
}
