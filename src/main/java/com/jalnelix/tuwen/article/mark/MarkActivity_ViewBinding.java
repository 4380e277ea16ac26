/*
 * Wires MarkActivity's four annotated view fields to views found by id in a source view, and
 * clears those fields again on unbind.
 */
package com.jalnelix.tuwen.article.mark;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.jalnelix.tuwen.R;

public class MarkActivity_ViewBinding<T extends MarkActivity> implements Unbinder {
	protected T target;

	public MarkActivity_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredViewAsType throws IllegalStateException when an id is missing or its view
		// has another type, and the quoted field name goes into that message.
		target.markEdit = Utils.findRequiredViewAsType(source, R.id.edit_add_mark, "field 'markEdit'", EditText.class);
		target.yesTxt = Utils.findRequiredViewAsType(source, R.id.txt_edit_yes, "field 'yesTxt'", TextView.class);
		target.myFlexboxLayout = Utils.findRequiredViewAsType(source, R.id.layout_my, "field 'myFlexboxLayout'", FlexboxLayout.class);
		target.recommendFlexboxLayout = Utils.findRequiredViewAsType(source, R.id.layout_recommend, "field 'recommendFlexboxLayout'", FlexboxLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws, so each binding can be cleared
		// only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.markEdit = null;
		target.yesTxt = null;
		target.myFlexboxLayout = null;
		target.recommendFlexboxLayout = null;

		this.target = null;
	}
}
