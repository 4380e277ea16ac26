/*
 * Fills the empty-state holder's bg and count fields from its view and clears them on unbind.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class SelectCloudImgEmptyViewHolder_ViewBinding<T extends SelectCloudImgEmptyViewHolder> implements Unbinder {
    protected T target;

    public SelectCloudImgEmptyViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or not of the expected type.
        target.bg = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_empty_bg, "field 'bg'", ImageView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.select_cloud_img_empty_count, "field 'count'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.bg = null;
        target.count = null;

        // A null target marks this binding as cleared.
        this.target = null;
    }
}
