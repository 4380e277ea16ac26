/*
 * Routes a click on the back button to the activity's onBackClick, whose overridden finish undoes
 * one edit per press while any remain.
 */
package com.jalnelix.tuwen.imgeditor;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackClickListener extends DebouncingOnClickListener {
  final ImageEditorActivity_ViewBinding binding;

  final ImageEditorActivity activity;

  BackClickListener(ImageEditorActivity_ViewBinding binding, ImageEditorActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onBackClick();
  }
}
