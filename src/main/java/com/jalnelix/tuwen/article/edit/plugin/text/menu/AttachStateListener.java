/*
 * Ties a font row's update listener to its view's window attachment. The row's fontListener is
 * registered with the FontManager singleton when the view is attached and removed when it is
 * detached, so only rows on screen are hooked up.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.menu;

import android.view.View;

import com.jalnelix.tuwen.font.FontManager;

class AttachStateListener implements View.OnAttachStateChangeListener {

	final EditFontAdapter.EditFontViewHolder holder;
	final EditFontAdapter adapter;

	AttachStateListener(EditFontAdapter.EditFontViewHolder editFontViewHolder, EditFontAdapter editFontAdapter) {
		holder = editFontViewHolder;
		adapter = editFontAdapter;
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		FontManager.INSTANCE.addFontUpdateListener(holder.fontListener);
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		FontManager.INSTANCE.removeFontUpdateListener(holder.fontListener);
	}
}
