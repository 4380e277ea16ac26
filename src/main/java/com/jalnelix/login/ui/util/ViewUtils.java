/*
 * Posts the touch-area expansion to the parent's message queue, so the hit rectangle is read after
 * layout has run.
 */
package com.jalnelix.login.ui.util;

import android.view.View;

public class ViewUtils {
	//扩展view的点击感应区域
	public static void expandTouchArea(View delegate, int top, int bottom, int left, int right){
		View parent = (View) delegate.getParent();
		parent.post(new ExpandTouchAreaRunnable(delegate, top, bottom, left, right));
	}
}
