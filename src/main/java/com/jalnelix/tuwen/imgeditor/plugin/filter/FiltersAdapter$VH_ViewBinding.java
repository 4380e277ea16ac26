/*
 * Binds a filter row's name label and GL preview into the FiltersAdapter.VH fields, failing if
 * either view is absent from the row layout. unbind clears both fields and the target, so a second
 * call throws IllegalStateException.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.gpuimage.GPUImageView;

public class FiltersAdapter$VH_ViewBinding<T extends FiltersAdapter.VH> implements Unbinder {
    protected T target;

    public FiltersAdapter$VH_ViewBinding(T target, View source) {
        this.target = target;

        target.txtFilterName = Utils.findRequiredViewAsType(source, R.id.txt_filter_name, "field 'txtFilterName'", TextView.class);
        target.filterGLView = Utils.findRequiredViewAsType(source,R.id.gl_filter, "field 'filterGLView'", GPUImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.txtFilterName = null;
        target.filterGLView = null;

        this.target = null;
    }
}
