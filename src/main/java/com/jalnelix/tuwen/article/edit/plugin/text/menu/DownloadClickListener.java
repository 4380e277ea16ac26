/*
 * Routes a tap on a font row's download icon to that row's onDownloadClick. Because it extends
 * ButterKnife's DebouncingOnClickListener, the work goes in doClick, and rapid repeated taps are
 * dropped.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.menu;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DownloadClickListener extends DebouncingOnClickListener {

	final EditFontAdapter$EditFontViewHolder_ViewBinding binding;
	final EditFontAdapter.EditFontViewHolder holder;

	DownloadClickListener(EditFontAdapter$EditFontViewHolder_ViewBinding editFontViewHolder_ViewBinding, EditFontAdapter.EditFontViewHolder editFontViewHolder) {
		binding = editFontViewHolder_ViewBinding;
		holder = editFontViewHolder;
	}

	@Override
	public void doClick(View view) {
		holder.onDownloadClick();
	}
}
