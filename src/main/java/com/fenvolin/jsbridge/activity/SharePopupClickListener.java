/*
 * Popup item that closes its popup and hands control to the activity's share listener.
 */
package com.fenvolin.jsbridge.activity;

import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

class SharePopupClickListener implements View.OnClickListener
{
  final WDWebViewActivity activity;
  final PopupWindow popup;

  SharePopupClickListener(WDWebViewActivity activity, PopupWindow popup)
  {
    this.activity = activity;
    this.popup = popup;
  }

  public void onClick(View v)
  {
	Log.e("zxy","click:"+activity.shareListener);
    if (popup.isShowing())
      popup.dismiss();
    // The listener is called with a null map, so its onShare has to accept null params.
    if (activity.shareListener != null)
    	activity.shareListener.onShare(null);
  }
}
