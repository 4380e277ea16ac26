/*
 * Adapts rich-text editor callbacks so that each completed text change in the image description
 * calls the holder's saveDescription. Before-change and selection events are ignored.
 */
package com.jalnelix.tuwen.article.edit.plugin.img;

import android.text.SpannableStringBuilder;

import com.jalnelix.tuwen.ui.view.richedit.RichEditListener;

class RichEditCallbackAdapter implements RichEditListener {
    final ImageViewHolder holder;

    RichEditCallbackAdapter(ImageViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void onBeforeTextChange(SpannableStringBuilder text) {
    }

    @Override
    public void onAfterTextChange(SpannableStringBuilder text) {
        holder.saveDescription();
    }

    @Override
    public void onSelectionChanged(int selectStart, int selectEnd) {}
}
