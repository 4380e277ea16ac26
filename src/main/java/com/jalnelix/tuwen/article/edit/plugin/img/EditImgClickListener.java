/*
 * Routes debounced clicks on the edit view to the holder's onEditImgClick, so rapid repeat taps
 * are dropped. The binding reference is kept but not read here.
 */
package com.jalnelix.tuwen.article.edit.plugin.img;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditImgClickListener extends DebouncingOnClickListener {
    final ImageViewHolder holder;
    final ImageViewHolder_ViewBinding binding;

    EditImgClickListener(ImageViewHolder_ViewBinding binding, ImageViewHolder viewHolder) {
        this.binding = binding;
        this.holder = viewHolder;
    }

    @Override
    public void doClick(View view) {
        holder.onEditImgClick();
    }
}
