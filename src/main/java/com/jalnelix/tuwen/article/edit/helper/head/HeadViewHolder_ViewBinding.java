/*
 * Binds HeadViewHolder's title field to the R.id.edt_title view under the source view and fails if
 * that view is absent. unbind clears the field and the target.
 */
package com.jalnelix.tuwen.article.edit.helper.head;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;

public class HeadViewHolder_ViewBinding<T extends HeadViewHolder> implements Unbinder {
    protected T target;

    public HeadViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.edtTitle = Utils.findRequiredViewAsType(source, R.id.edt_title, "field 'edtTitle'", RichEditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.edtTitle = null;

        this.target = null;
    }
}
