/*
 * After each edit of the title field, stores the text on the holder's current item and posts
 * RequestSaveRealTimeDraftEvent so the draft gets saved. When no item is bound, the edit is
 * neither stored nor saved.
 */
package com.jalnelix.tuwen.article.edit.helper.head;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnelix.tuwen.article.edit.model.event.RequestSaveRealTimeDraftEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes the typed title to the bound item and asks for a draft save.
 */
class AddressTextWatcher implements TextWatcher {
    final HeadViewHolder holder;

    AddressTextWatcher(HeadViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // getData is read on every edit, so the watcher follows whichever item the holder shows at
        // that moment.
        if (holder.getData() != null) {
            holder.getData().setTitle(s.toString());
            EventBus.getDefault().post(new RequestSaveRealTimeDraftEvent());
        }
    }
}
