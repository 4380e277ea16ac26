/*
 * A LinearLayout that tells a listener about each key press before the input method sees it.
 * dispatchKeyEventPreIme calls the listener on every ACTION_DOWN, then passes the event on
 * unchanged.
 */
package com.jalnelix.login.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class AdaptLayout extends LinearLayout {

	public void setKeyListener(KeyPreImeListener keyListener) {
		this.keyListener = keyListener;
	}

	private KeyPreImeListener keyListener;

	public interface KeyPreImeListener {
		public void onKeyPreIme();
	}

	public AdaptLayout(Context context) {
		this(context, null);
	}

	public AdaptLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdaptLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// setKeyListener must be called before any key arrives, because the listener is called
			// here without a null check.
			keyListener.onKeyPreIme();
		}
		return super.dispatchKeyEventPreIme(event);
	}

}
