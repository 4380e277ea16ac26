/*
 * A view whose onTouchEvent returns true for every event, so it consumes every touch that reaches
 * it.
 */
package com.jalnelix.ui.view.extend.salon;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

class SalonPopupTouchBlocker extends View {
   SalonPopupTouchBlocker(Context context) {
      super(context);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return true;
   }
}
