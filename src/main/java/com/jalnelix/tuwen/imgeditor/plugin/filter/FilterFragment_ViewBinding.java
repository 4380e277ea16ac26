/*
 * Connects FilterFragment to its layout. The constructor looks up the GL view and the list as
 * required views, stores the cancel and complete buttons, and sets debounced click listeners on
 * them. unbind reverses this, nulls the fields and clears the target, so a second call throws
 * IllegalStateException.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.gpuimage.GPUImageView;

public class FilterFragment_ViewBinding<T extends FilterFragment> implements Unbinder {
    protected T target;

    private View viewCancel;

    private View viewComplete;

    public FilterFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description strings only appear in the error Utils raises when a required view is
        // absent from the layout.
        target.filterGLView = Utils.findRequiredViewAsType(source, R.id.gl_filter, "field 'filterGLView'", GPUImageView.class);
        target.recFilters = Utils.findRequiredViewAsType(source, R.id.rec_filter_list, "field 'recFilters'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.img_cancel, "method 'onCancelClick'");
        viewCancel = view;
        view.setOnClickListener(new CancelClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.img_complete, "method 'onComplete'");
        viewComplete = view;
        view.setOnClickListener(new CompleteClickListener(this, target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.filterGLView = null;
        target.recFilters = null;

        // Removing the listeners drops their references to the fragment.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewComplete.setOnClickListener(null);
        viewComplete = null;

        this.target = null;
    }
}
