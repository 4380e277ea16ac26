/*
 * Forwards a click to the holder's takePhoto method. DebouncingOnClickListener drops clicks that
 * arrive right after another one, so rapid repeated taps do not each reach takePhoto.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TakePhotoClickListener extends DebouncingOnClickListener {
  final AddPhotoViewHolder_ViewBinding binding;
  final AddPhotoViewHolder holder;

  TakePhotoClickListener(AddPhotoViewHolder_ViewBinding binding, AddPhotoViewHolder holder) {
    this.binding = binding;
    this.holder = holder;
  }

  @Override
  public void doClick(View view) {
    holder.takePhoto();
  }
}
