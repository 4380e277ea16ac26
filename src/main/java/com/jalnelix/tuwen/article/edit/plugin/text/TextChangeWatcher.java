package com.jalnelix.tuwen.article.edit.plugin.text;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnelix.tuwen.article.edit.model.event.RequestUpdateArticleTextLengthEvent;
import com.jalnelix.tuwen.article.edit.plugin.text.event.TextViewHolderWrapper;

import org.greenrobot.eventbus.EventBus;

/**
 * Announces each edit of the text block, so the plugin can mirror it to the PC input page and the
 * editor can count the words again (the item already holds the text: RichEditText's own watcher runs first).
 */
class TextChangeWatcher implements TextWatcher {
    final TextViewHolder holder;

    TextChangeWatcher(TextViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Fires on every change, typed or set in code.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The wrapper carries the holder, not the text; subscribers read the text from the item.
        EventBus.getDefault().post(new TextViewHolderWrapper(holder));
        // The recount event carries no data; the item already holds the new text when it is
        // posted.
        EventBus.getDefault().post(new RequestUpdateArticleTextLengthEvent());
    }
}
