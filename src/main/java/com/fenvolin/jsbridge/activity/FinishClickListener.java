/*
 * Closes the activity when the attached view is clicked.
 */
package com.fenvolin.jsbridge.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
  final WDWebViewActivity activity;

  FinishClickListener(WDWebViewActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    activity.finish();
  }
}
