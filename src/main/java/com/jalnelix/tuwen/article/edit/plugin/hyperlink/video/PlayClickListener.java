/*
 * Forwards clicks on the play icon to the holder's onPlayClick, through ButterKnife's debouncing
 * listener, which drops repeated clicks that arrive in quick succession.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.video;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayClickListener extends DebouncingOnClickListener {
  /**
   * Kept by the listener but never read in doClick.
   */
  final LinkedVideoViewHolder_ViewBinding binding;

  final LinkedVideoViewHolder holder;

  PlayClickListener(LinkedVideoViewHolder_ViewBinding binding, LinkedVideoViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.onPlayClick();
  }
}
