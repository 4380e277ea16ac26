/*
 * Reacts to FontManager changes for one font row. If the row's view is no longer attached, the
 * listener unregisters itself, yet still applies the current event. When the changed font equals
 * the row's font, the row's data is updated from it and redrawn.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.menu;

import android.support.v4.view.ViewCompat;

import com.jalnelix.tuwen.font.FontManager;
import com.jalnelix.tuwen.font.model.data.BaseFontBean;
import com.jalnelix.tuwen.utils.ObjectUtils;

class ViewHolderFontListener implements FontManager.FontUpdateListener {

	final EditFontAdapter.EditFontViewHolder holder;

	ViewHolderFontListener(EditFontAdapter.EditFontViewHolder editFontViewHolder) {
		holder = editFontViewHolder;
	}

	@Override
	public void onFontStateChanged(final BaseFontBean fontData) {
		if (!ViewCompat.isAttachedToWindow(holder.itemView)) {
			FontManager.INSTANCE.removeFontUpdateListener(this);
		}
		if (ObjectUtils.equalsSafe(fontData, holder.getData())) {
			holder.getData().update(fontData);
			holder.refreshState(holder.getData());
		}
	}
}
