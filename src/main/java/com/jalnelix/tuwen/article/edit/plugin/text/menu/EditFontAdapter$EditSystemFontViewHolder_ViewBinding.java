/*
 * Finds the system-font row's label and check image in the given view and stores them in the
 * holder's fields. unbind nulls both and drops the holder, so calling it twice throws
 * IllegalStateException. No click listener is set here; the holder adds its own.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class EditFontAdapter$EditSystemFontViewHolder_ViewBinding<T extends EditFontAdapter.EditSystemFontViewHolder> implements Unbinder {

	protected T target;

	public EditFontAdapter$EditSystemFontViewHolder_ViewBinding(T target, View view) {
		this.target = target;

		target.txtSystemFont = Utils.findRequiredViewAsType(view, R.id.txt_system_font, "field 'txtSystemFont'", TextView.class);
		target.imgCheck = Utils.findRequiredViewAsType(view, R.id.img_check, "field 'imgCheck'", ImageView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.txtSystemFont = null;
		target.imgCheck = null;

		this.target = null;
	}
}
