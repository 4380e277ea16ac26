/*
 * Touch listener that recolors the back icon of an image button while it is pressed and restores
 * it otherwise.
 */
package com.fenvolin.jsbridge.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class ButtonTintTouchListener
  implements View.OnTouchListener
{
  final WDWebViewActivity activity;
  final ImageButton button;

  ButtonTintTouchListener(WDWebViewActivity activity, ImageButton button)
  {
    this.activity = activity;
    this.button = button;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    // While pressed the icon uses the text color, and on any other action it uses the tint
    // color.
    if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
      // ACTION_MOVE counts as pressed too, so the icon keeps the text color while the finger
      // slides; ACTION_UP or ACTION_CANCEL restores the tint.
      button.setImageDrawable(WDWebViewActivity.ViewUtils.tintDrawable(activity.backIcon, WDWebViewActivity.DEFAULT_TEXT_COLOR));
    } else {
      // A tintColor of 0 means none was set, so the default tint is used instead.
      int tintColor = activity.tintColor == 0 ? WDWebViewActivity.DEFAULT_TINT_COLOR : activity.tintColor;
      button.setImageDrawable(WDWebViewActivity.ViewUtils.tintDrawable(activity.backIcon, tintColor));
    }
    // Returning false leaves the event unconsumed, so the button's click listener still fires.
    return false;
  }
}
