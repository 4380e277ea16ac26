/*
 * Sends debounced clicks on the cancel view to CropImgActivity.onCancelClick. ButterKnife's base
 * class drops rapid repeat taps before doClick runs.
 */
package com.jalnelix.tuwen.imageselector.crop;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
  final CropImgActivity_ViewBinding binding;
  final CropImgActivity activity;

  CancelClickListener(CropImgActivity_ViewBinding binding, CropImgActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onCancelClick();
  }
}
