/*
 * Fills an AlbumViewHolder's dvFirst and tvAlbumName fields from its view and clears them on
 * unbind.
 */
package com.jalnelix.tuwen.imageselector.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;

public class AlbumViewHolder_ViewBinding<T extends AlbumViewHolder> implements Unbinder {
    protected T target;

    public AlbumViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or of another type; the quoted text names the
        // field in the error.
        target.dvFirst = Utils.findRequiredViewAsType(source, R.id.dv_first, "field 'dvFirst'", LucImageView.class);
        target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.txt_album_name, "field 'tvAlbumName'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dvFirst = null;
        target.tvAlbumName = null;

        // Dropping the target marks the binding as cleared.
        this.target = null;
    }
}
