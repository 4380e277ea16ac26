/*
 * Binds the holder's status text and fish-path view by ID, failing if either is absent or of the
 * wrong type, and clears both on unbind.
 */
package com.jalnelix.tuwen.ui.template.custom;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.FishPathView;

public class TabLoadMoreViewHolder_ViewBinding<T extends TabLoadMoreViewHolder> implements Unbinder {
    protected T target;

    public TabLoadMoreViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.txtComplete = Utils.findRequiredViewAsType(source, R.id.txt_complete, "field 'txtComplete'", TextView.class);
        target.fishPathView = Utils.findRequiredViewAsType(source, R.id.fish_path_view, "field 'fishPathView'", FishPathView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.txtComplete = null;
        target.fishPathView = null;
        this.target = null;
    }
}
