/*
 * Connects the editor activity to its layout. It looks up each required view by id into the
 * activity's fields and attaches listeners for undo, redo, back and complete that call the
 * matching activity methods. unbind reverses both steps, clearing the fields and listeners so the
 * activity's views are no longer referenced.
 */
package com.jalnelix.tuwen.imgeditor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class ImageEditorActivity_ViewBinding<T extends ImageEditorActivity> implements Unbinder {
	protected T target;

	/**
	 * The clicked views are kept so unbind can detach their listeners; back and complete have no
	 * field on the activity.
	 */
	private View undoView;

	private View redoView;

	private View backView;

	private View completeView;

	public ImageEditorActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.imageBase = Utils.findRequiredViewAsType(source, R.id.img_base, "field 'imageBase'", LucImageView.class);
		target.layoutUndoRedo = Utils.findRequiredViewAsType(source, R.id.layout_undo_redo, "field 'layoutUndoRedo'", LinearLayout.class);
		// Undo and redo each need both a field and a click method, so the view is found once, cast
		// into the field and given its listener.
		view = Utils.findRequiredView(source, R.id.img_undo, "field 'imgUndo' and method 'onUndoClick'");
		target.imgUndo = Utils.castView(view, R.id.img_undo, "field 'imgUndo'", ImageView.class);
		undoView = view;
		view.setOnClickListener(new UndoClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.img_redo, "field 'imgRedo' and method 'onRedoClick'");
		target.imgRedo = Utils.castView(view, R.id.img_redo, "field 'imgRedo'", ImageView.class);
		redoView = view;
		view.setOnClickListener(new RedoClickListener(this, target));
		target.recPluginList = Utils
				.findRequiredViewAsType(source, R.id.rec_plugin_list, "field 'recPluginList'", RecyclerView.class);
		// Back needs only a click method, so the plain view lookup is enough.
		view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
		backView = view;
		view.setOnClickListener(new BackClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onCompleteClick'");
		completeView = view;
		view.setOnClickListener(new CompleteClickListener(this, target));
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws instead of passing silently, because target is cleared at the end
		// of the first.
		if(target == null) throw new IllegalStateException("Bindings already cleared.");

		target.imageBase = null;
		target.layoutUndoRedo = null;
		target.imgUndo = null;
		target.imgRedo = null;
		target.recPluginList = null;

		undoView.setOnClickListener(null);
		undoView = null;
		redoView.setOnClickListener(null);
		redoView = null;
		backView.setOnClickListener(null);
		backView = null;
		completeView.setOnClickListener(null);
		completeView = null;

		this.target = null;
	}
}
