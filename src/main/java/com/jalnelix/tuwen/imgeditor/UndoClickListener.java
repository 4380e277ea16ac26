/*
 * Routes a click on the undo button to the activity's onUndoClick; the debouncing base class drops
 * repeat clicks that land before it re-enables.
 */
package com.jalnelix.tuwen.imgeditor;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UndoClickListener extends DebouncingOnClickListener {
  final ImageEditorActivity_ViewBinding binding;

  final ImageEditorActivity activity;

  UndoClickListener(ImageEditorActivity_ViewBinding binding, ImageEditorActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onUndoClick();
  }
}
