/*
 * Binds an EditFontViewHolder to its row layout through ButterKnife's Unbinder contract. The
 * constructor finds the preview image, label, download icon and progress bar in the given view and
 * stores them in the holder's fields. A missing view makes the lookup fail. unbind sets those
 * fields back to null, detaches the click listener and drops the holder, so a second unbind throws
 * IllegalStateException.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class EditFontAdapter$EditFontViewHolder_ViewBinding<T extends EditFontAdapter.EditFontViewHolder> implements Unbinder {

	protected T target;

	private View downloadView;

	public EditFontAdapter$EditFontViewHolder_ViewBinding(final T target, View view) {
		this.target = target;

		target.imgFontPreview = Utils.findRequiredViewAsType(view, R.id.img_font_preview, "field 'imgFontPreview'", LucImageView.class);
		target.txtFontLabel = Utils.findRequiredViewAsType(view, R.id.txt_font_label, "field 'txtFontLabel'", TextView.class);
		// One view serves both a field and a click handler, so it is looked up once and then cast
		// for the field.
		View downloadButton = Utils.findRequiredView(view, R.id.img_download, "field 'imgDownload' and method 'onDownloadClick'");
		target.imgDownload = Utils.castView(downloadButton, R.id.img_download, "field 'imgDownload'", ImageView.class);
		// Kept so that unbind can remove the click listener from this exact view.
		downloadView = downloadButton;
		downloadButton.setOnClickListener(new DownloadClickListener(this, target));
		target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.imgFontPreview = null;
		target.txtFontLabel = null;
		target.imgDownload = null;
		target.progressBar = null;

		downloadView.setOnClickListener(null);
		downloadView = null;

		this.target = null;
	}
}
