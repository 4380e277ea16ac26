/*
 * Connects the rich text editor to the video holder. After every text change it calls
 * syncDescFromEdit, so the description follows the editor. The before-change and selection
 * callbacks do nothing.
 */
package com.jalnelix.tuwen.article.edit.plugin.video;

import android.text.SpannableStringBuilder;

import com.jalnelix.tuwen.ui.view.richedit.RichEditListener;

class RichEditPlayListener implements RichEditListener {

    final VideoViewHolder viewHolder;

    RichEditPlayListener(VideoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onBeforeTextChange(SpannableStringBuilder ssb) {
    }

    @Override
    public void onAfterTextChange(SpannableStringBuilder ssb) {
        viewHolder.syncDescFromEdit();
    }

    @Override
    public void onSelectionChanged(int selEnd, int selStart) {
    }
}
