/*
 * Butter Knife binding for FontListFragment. The constructor finds rec_font_list in the source
 * view and assigns it to recFontList, failing when the view is missing or has the wrong type.
 * unbind clears that field.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class FontListFragment_ViewBinding<T extends FontListFragment> implements Unbinder {
    protected T target;

    public FontListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.recFontList = Utils.findRequiredViewAsType(source, R.id.rec_font_list, "field 'recFontList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once. A second call throws because target has already been set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recFontList = null;

        this.target = null;
    }
}
