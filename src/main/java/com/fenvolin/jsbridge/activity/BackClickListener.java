/*
 * Handles a back-button click by running the activity's back-press handling.
 */
package com.fenvolin.jsbridge.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
  final WDWebViewActivity activity;
  
  BackClickListener(WDWebViewActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    activity.onBackPressed();
  }
}
