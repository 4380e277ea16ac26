/*
 * Connects the long-press events of the activity's WebView to a menu dialog. It tracks the chosen
 * URL in activity.lastUrl and builds the dialog over pendingUrls.
 */
package com.fenvolin.jsbridge.activity;

import com.fenvolin.jsbridge.b.LongClickCallback;

class LongPressCallback implements LongClickCallback
{
  final WDWebViewActivity activity;
  
  LongPressCallback(WDWebViewActivity activity)
  {
    this.activity = activity;
  }

  public void onClosed()
  {
    activity.lastUrl = "";
    // The dialog is rebuilt and shown only when activity.flag is set, replacing any earlier
    // bridgeHolder.
    if (activity.flag)
    {

    	activity.bridgeHolder = new LongPressMenuDialog(this, activity, activity.pendingUrls);
    	activity.bridgeHolder.show();
    }
  }

  public void onOptionSelected(String url)
  {
    // Null or empty values are ignored, so lastUrl keeps its earlier value.
    if ((url == null) || ("".equals(url)))
      return;
    activity.lastUrl = url;
    if (activity.bridgeHolder != null)
      activity.bridgeHolder.recognizeQrCode(activity.lastUrl);
  }
}
