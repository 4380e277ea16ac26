package com.fenvolin.jsbridge.activity;

import android.view.View;

class ReloadClickListener
  implements View.OnClickListener
{
  final WDWebViewActivity activity;

  ReloadClickListener(WDWebViewActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // The click reloads only when the refresh view is shown and enabled.
    if ((activity.refreshView.getVisibility() == View.VISIBLE) && (activity.refreshView.isEnabled()))
      activity.webView.reload();
  }
}
