/*
 * Passes each change in the expandable edit box to ExpandEditViewHolder.onTextChanged, with the
 * change's start, removed and added counts. The before and after hooks do nothing.
 */
package com.jalnelix.tuwen.article.edit.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands each text change of the holder's edit box to the holder.
 */
class EditTextWatcher implements TextWatcher {
    final ExpandEditViewHolder holder;

    EditTextWatcher(ExpandEditViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs during the change, so the holder sees the text with the edit already applied.
        holder.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
