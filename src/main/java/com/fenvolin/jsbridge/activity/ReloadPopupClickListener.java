/*
 * Popup item that closes its popup and then reloads the WebView.
 */
package com.fenvolin.jsbridge.activity;

import android.view.View;
import android.widget.PopupWindow;

class ReloadPopupClickListener implements View.OnClickListener
{
  final WDWebViewActivity activity;
  final PopupWindow popup;
  
  ReloadPopupClickListener(WDWebViewActivity activity, PopupWindow popup)
  {
    this.activity = activity;
    this.popup = popup;
  }

  public void onClick(View v)
  {
    // The popup is dismissed first, and only if it is showing. The reload is skipped when there is
    // no WebView.
    if (this.popup.isShowing())
      this.popup.dismiss();
    if (this.activity.webView != null)
      this.activity.webView.reload();
  }
}
