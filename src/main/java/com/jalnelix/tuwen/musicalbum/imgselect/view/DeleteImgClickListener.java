/*
 * Forwards a tap on a selected image's delete icon to SelectedImgViewHolder.deleteImg, which posts
 * the removal event.
 */
package com.jalnelix.tuwen.musicalbum.imgselect.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeleteImgClickListener extends DebouncingOnClickListener {
  final SelectedImgViewHolder_ViewBinding binding;
  final SelectedImgViewHolder holder;

  DeleteImgClickListener(SelectedImgViewHolder_ViewBinding binding, SelectedImgViewHolder target) {
    this.binding = binding;
    this.holder = target;
  }

  /**
   * The debouncing base class drops taps that come too close together, so a quick double tap does
   * not post two deletes.
   */
  @Override
  public void doClick(View view) {
    holder.deleteImg();
  }
}
