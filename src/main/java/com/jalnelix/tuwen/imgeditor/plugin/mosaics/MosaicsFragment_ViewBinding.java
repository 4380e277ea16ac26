/*
 * Wires a MosaicsFragment to its inflated layout. The constructor finds each required view, stores
 * six fields on the fragment, and attaches debounced listeners that forward clicks to the handlers
 * for undo, redo, eraser, cancel and complete. It keeps the five clicked views so unbind can
 * detach them. unbind nulls the fragment's fields, removes those listeners and drops the target,
 * and a second call throws IllegalStateException.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;

public class MosaicsFragment_ViewBinding<T extends MosaicsFragment> implements Unbinder {
    private View cancelView;
    private View completeView;
    private View eraserView;
    private View redoView;
    /**
     * Null after unbind; the check at the start of unbind relies on this.
     */
    protected T target;
    private View undoView;

    public MosaicsFragment_ViewBinding(T t, View view) {
        this.target = t;
        t.mosaicsImageView = Utils.findRequiredViewAsType(view, R.id.mosaics_img_view, "field 'mosaicsImageView'", MosaicsImageView.class);
        // Undo, redo and eraser are both fields and click targets. Each is found once, cast to
        // ImageView for the field, and reused for the listener. A missing id makes the lookup
        // throw, with the field or method named in the message.
        View findRequiredView = Utils.findRequiredView(view, R.id.img_undo, "field 'imgUndo' and method 'onUndoClick'");
        t.imgUndo = Utils.castView(findRequiredView, R.id.img_undo, "field 'imgUndo'", ImageView.class);
        this.undoView = findRequiredView;
        findRequiredView.setOnClickListener(new UndoClickListener(this, t));
        findRequiredView = Utils.findRequiredView(view, R.id.img_redo, "field 'imgRedo' and method 'onRedoClick'");
        t.imgRedo = Utils.castView(findRequiredView, R.id.img_redo, "field 'imgRedo'", ImageView.class);
        this.redoView = findRequiredView;
        findRequiredView.setOnClickListener(new RedoClickListener(this, t));
        findRequiredView = Utils.findRequiredView(view, R.id.img_eraser, "field 'imgEraser' and method 'onEraserClick'");
        t.imgEraser = Utils.castView(findRequiredView, R.id.img_eraser, "field 'imgEraser'", ImageView.class);
        this.eraserView = findRequiredView;
        findRequiredView.setOnClickListener(new EraserClickListener(this, t));
        t.radioGroup = Utils.findRequiredViewAsType(view, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
        t.recMosaics = Utils.findRequiredViewAsType(view, R.id.rec_mosaics, "field 'recMosaics'", RecyclerView.class);
        // Cancel and complete are only click targets, so they are found without a cast and not
        // stored on the fragment.
        findRequiredView = Utils.findRequiredView(view, R.id.img_cancel, "method 'onCancelClick'");
        this.cancelView = findRequiredView;
        findRequiredView.setOnClickListener(new CancelClickListener(this, t));
        findRequiredView = Utils.findRequiredView(view, R.id.img_complete, "method 'onComplete'");
        this.completeView = findRequiredView;
        findRequiredView.setOnClickListener(new CompleteClickListener(this, t));
    }

    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mosaicsImageView = null;
        t.imgUndo = null;
        t.imgRedo = null;
        t.imgEraser = null;
        t.radioGroup = null;
        t.recMosaics = null;
        // Each listener holds the fragment, so it is removed before the view is dropped, and the
        // view then keeps no reference to the fragment.
        this.undoView.setOnClickListener(null);
        this.undoView = null;
        this.redoView.setOnClickListener(null);
        this.redoView = null;
        this.eraserView.setOnClickListener(null);
        this.eraserView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.completeView.setOnClickListener(null);
        this.completeView = null;
        this.target = null;
    }
}
