/*
 * Widens the area that accepts touches for one view. The runnable reads the view's hit rectangle
 * in its parent's coordinates and pushes each edge outward by the given pixel amounts. It then
 * installs a TouchDelegate on the parent, so touches in the wider area reach the view.
 */
package com.jalnelix.login.ui.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class ExpandTouchAreaRunnable implements Runnable {
	final View delegate;
	final int bottom;
	final int left;
	final int right;
	final int top;

	ExpandTouchAreaRunnable(View view, int top, int bottom, int left, int right) {
		this.delegate = view;
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
	}

	public void run() {
		Rect bounds = new Rect();
		this.delegate.setEnabled(true);
		// getHitRect gives the bounds in parent coordinates, which is the space a TouchDelegate
		// owned by the parent hit-tests in.
		this.delegate.getHitRect(bounds);
		bounds.top -= this.top;
		bounds.bottom += this.bottom;
		bounds.left -= this.left;
		bounds.right += this.right;
		TouchDelegate touchDelegate = new TouchDelegate(bounds, this.delegate);
		// A view holds a single TouchDelegate, so expanding a second child of the same parent
		// replaces this one.
		if (View.class.isInstance(this.delegate.getParent())) {
			((View) this.delegate.getParent()).setTouchDelegate(touchDelegate);
		}
	}
}
