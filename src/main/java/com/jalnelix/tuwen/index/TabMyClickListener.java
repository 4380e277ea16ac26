/*
 * Forwards debounced clicks to MainActivity.onViewClick, handing over the clicked view, while also
 * holding the MainActivity_ViewBinding it was built with.
 */
package com.jalnelix.tuwen.index;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TabMyClickListener extends DebouncingOnClickListener {
  final MainActivity_ViewBinding binding;
  final MainActivity activity;

  TabMyClickListener(MainActivity_ViewBinding binding, MainActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onViewClick(view);
  }
}
