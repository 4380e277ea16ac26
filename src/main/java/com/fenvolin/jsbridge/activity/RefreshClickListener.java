/*
 * Reloads the page in the activity's WebView whenever the attached view is clicked.
 */
package com.fenvolin.jsbridge.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
  final WDWebViewActivity activity;
  
  RefreshClickListener(WDWebViewActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.webView.reload();
  }
}
