/*
 * Binds the fragment's list and loading-view fields by resource id from a root view, and clears
 * them again on unbind.
 */
package com.jalnelix.tuwen.channel.main.weekhot;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.NestedLoadingView;

public class WeekHotArticleFragment_ViewBinding<T extends WeekHotArticleFragment> implements Unbinder {
    protected T target;

    public WeekHotArticleFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rec_list, "field 'recyclerView'", RecyclerView.class);
        target.nestedLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'nestedLoadingView'", NestedLoadingView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.nestedLoadingView = null;

        this.target = null;
    }
}
