/*
 * Gives the activity's WebView focus whenever the attached view is touched.
 */
package com.fenvolin.jsbridge.activity;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener
  implements View.OnTouchListener
{
  final WDWebViewActivity activity;
  
  FocusTouchListener(WDWebViewActivity activity)
  {
    this.activity = activity;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    try
    {
      if (activity.webView != null)
    	  activity.webView.requestFocus();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returning false lets the touch go on to the view's own handling.
    return false;
  }
}
