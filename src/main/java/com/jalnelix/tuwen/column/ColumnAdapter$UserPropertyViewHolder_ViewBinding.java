/*
 * Binds the two annotated fields of UserPropertyViewHolder by finding each required view under its
 * id in the given source view, and clears them again on unbind. The holder's fields are assigned
 * directly, so they cannot be private.
 */
package com.jalnelix.tuwen.column;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.column.view.UserPropertyLayout;

public class ColumnAdapter$UserPropertyViewHolder_ViewBinding<T extends ColumnAdapter.UserPropertyViewHolder> implements Unbinder {
    protected T target;

    public ColumnAdapter$UserPropertyViewHolder_ViewBinding(final T target, View source) {

        this.target = target;

        target.userPropertyLayout = Utils.findRequiredViewAsType(source, R.id.layout_user_property, "field 'userPropertyLayout'", UserPropertyLayout.class);
        target.imgEditUserName = Utils.findRequiredViewAsType(source, R.id.img_edit_username, "field 'imgEditUserName'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.userPropertyLayout = null;
        target.imgEditUserName = null;

        this.target = null;
    }
}
