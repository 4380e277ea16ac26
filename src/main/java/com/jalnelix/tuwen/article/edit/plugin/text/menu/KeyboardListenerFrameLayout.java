/*
 * A panel that collapses to zero height while the soft keyboard is reported open. On attach it
 * walks up its parents and registers with each KeyboardListenerLinearLayout ancestor, and it
 * unregisters the same way on detach. The keyboard callbacks only flip keyboardOpen, which
 * onMeasure reads.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.menu;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnelix.tuwen.article.edit.view.KeyboardListenerLinearLayout;

public class KeyboardListenerFrameLayout extends FrameLayout implements KeyboardListenerLinearLayout.KeyboardListener {

	private boolean keyboardOpen = false;

	public KeyboardListenerFrameLayout(@NonNull Context context) {
		super(context);
	}

	public KeyboardListenerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardListenerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE, unlike INVISIBLE, frees the panel's space in the parent layout.
		setVisibility(View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		View view = this;
		// The walk continues to the root instead of stopping at the first match, so nested
		// keyboard layouts are all joined.
		while (view.getParent() instanceof ViewGroup) {
			view = (ViewGroup) view.getParent();
			if (view instanceof KeyboardListenerLinearLayout) {
				((KeyboardListenerLinearLayout) view).addKeyboardListener(this);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		View view = this;
		while (view.getParent() instanceof ViewGroup) {
			view = (ViewGroup) view.getParent();
			if (view instanceof KeyboardListenerLinearLayout) {
				((KeyboardListenerLinearLayout) view).removeKeyboardListener(this);
			}
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// While the keyboard is open, the height is forced to exactly 0 whatever the parent
		// offers. The callbacks request no layout, so a change shows at the next measure pass.
		heightMeasureSpec = keyboardOpen ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY) : heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onKeyboardShown() {
		keyboardOpen = true;
	}

	@Override
	public void onKeyboardHidden() {
		keyboardOpen = false;
	}
}
