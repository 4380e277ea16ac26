/*
 * Passes rich-edit callbacks from a TextViewHolder's editor through, acting only after a text
 * change by copying the editor's text into the bound item with syncTextToItem; the before-change
 * and selection callbacks do nothing.
 */
package com.jalnelix.tuwen.article.edit.plugin.text;

import android.text.SpannableStringBuilder;

import com.jalnelix.tuwen.ui.view.richedit.RichEditListener;

class TextEditListener implements RichEditListener {
    final TextViewHolder holder;

    TextEditListener(TextViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onBeforeTextChange(SpannableStringBuilder text) {

    }

    @Override
    public void onAfterTextChange(SpannableStringBuilder text) {
        holder.syncTextToItem();
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {

    }
}
