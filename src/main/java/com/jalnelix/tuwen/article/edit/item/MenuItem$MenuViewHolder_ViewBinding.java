/*
 * Binds MenuViewHolder.menuLayout to the view with id layout_menu_container and fails if it is
 * missing or of the wrong type. unbind clears the field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.jalnelix.tuwen.article.edit.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.view.MenuLayout;

public class MenuItem$MenuViewHolder_ViewBinding<T extends MenuItem.MenuViewHolder> implements Unbinder {
    protected T target;

    public MenuItem$MenuViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.menuLayout = Utils.findRequiredViewAsType(source, R.id.layout_menu_container, "field 'menuLayout'", MenuLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.menuLayout = null;

        this.target = null;
    }
}
