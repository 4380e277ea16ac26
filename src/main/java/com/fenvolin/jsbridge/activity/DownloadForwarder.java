/*
 * Forwards WebView download events to the activity's download listener, if one is set.
 */
package com.fenvolin.jsbridge.activity;

import android.webkit.DownloadListener;

class DownloadForwarder implements DownloadListener
{
  final WDWebViewActivity activity;
  
  DownloadForwarder(WDWebViewActivity activity)
  {
    this.activity = activity;
  }

  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
  {
    // The listener is read on each event, so one set later still receives downloads; with none
    // set, the event is dropped.
    if (activity.downloadListener != null)
    	activity.downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
  }
}
