/*
 * Connects a CropFragment to its inflated layout: the constructor finds each required view by id,
 * stores it in the fragment's package-visible fields, and attaches the cancel and complete click
 * listeners. unbind reverses all of this: it nulls the fragment's view fields, detaches both
 * listeners and releases the target. The target can be unbound only once.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.plugin.crop.view.CropDraweeView;

public class CropFragment_ViewBinding<T extends CropFragment> implements Unbinder {
    protected T target;

    private View cancelView;
    private View completeView;

    public CropFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // string names the field in that error.
        target.cropDraweeView = Utils.findRequiredViewAsType(source, R.id.crop_drawee_view, "field 'cropDraweeView'", CropDraweeView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
        target.recOptList = Utils.findRequiredViewAsType(source, R.id.rec_opt_list, "field 'recOptList'", RecyclerView.class);
        target.txtRotateAngel = Utils.findRequiredViewAsType(source, R.id.txt_rotate_angel, "field 'txtRotateAngel'", TextView.class);

        // The local variable shadows the field, and the field is kept only so unbind can later
        // detach this view's listener.
        View cancelView = Utils.findRequiredView(source, R.id.img_cancel, "method 'onCancelClick'");
        this.cancelView = cancelView;
        cancelView.setOnClickListener(new CancelClickListener(this, target));

        View completeView = Utils.findRequiredView(source, R.id.img_complete, "method 'onComplete'");
        this.completeView = completeView;
        completeView.setOnClickListener(new CompleteClickListener(this, target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of touching
        // views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cropDraweeView = null;
        target.seekBar = null;
        target.recOptList = null;
        target.txtRotateAngel = null;

        cancelView.setOnClickListener(null);
        this.cancelView = null;
        completeView.setOnClickListener(null);
        this.completeView = null;

        this.target = null;
    }
}
