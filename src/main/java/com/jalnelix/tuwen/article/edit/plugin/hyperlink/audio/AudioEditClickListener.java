/*
 * Routes a debounced click on an audio item's edit view to LinkedAudioViewHolder.onEditClick. It
 * keeps the binding that created it and the holder it calls, and DebouncingOnClickListener filters
 * rapid repeat clicks before doClick runs.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.audio;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AudioEditClickListener extends DebouncingOnClickListener {
  final LinkedAudioViewHolder_ViewBinding binding;
  final LinkedAudioViewHolder holder;
  AudioEditClickListener(LinkedAudioViewHolder_ViewBinding binding, LinkedAudioViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.onEditClick();
  }
}
