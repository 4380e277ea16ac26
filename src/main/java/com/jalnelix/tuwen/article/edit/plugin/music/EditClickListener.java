/*
 * Click handler for a music row's edit text; it calls MusicViewHolder.onTxtEditClick.
 */
package com.jalnelix.tuwen.article.edit.plugin.music;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditClickListener extends DebouncingOnClickListener {
    final MusicViewHolder_ViewBinding binding;
    final MusicViewHolder holder;

    EditClickListener(MusicViewHolder_ViewBinding binding, MusicViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        holder.onTxtEditClick();
    }
}
