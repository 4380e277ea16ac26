/*
 * Sends debounced clicks on the select view to CropImgActivity.onSelectClick. ButterKnife's base
 * class drops rapid repeat taps, which would otherwise start duplicate crops.
 */
package com.jalnelix.tuwen.imageselector.crop;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SelectClickListener extends DebouncingOnClickListener {
  final CropImgActivity_ViewBinding binding;
  final CropImgActivity activity;

  SelectClickListener(CropImgActivity_ViewBinding binding, CropImgActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onSelectClick();
  }
}
