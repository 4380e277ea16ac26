/*
 * Click listener for the location block's edit button that forwards each click to
 * LocationViewHolder.onEditClick, with rapid repeat clicks ignored by the debouncing base class.
 */
package com.jalnelix.tuwen.article.edit.plugin.location;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditClickListener extends DebouncingOnClickListener {

    final LocationViewHolder_ViewBinding binding;
    final LocationViewHolder holder;

    EditClickListener(LocationViewHolder_ViewBinding binding, LocationViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        holder.onEditClick();
    }
}
