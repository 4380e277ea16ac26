/*
 * Forwards each click on the expand view to EditActivity.onExpandItemClick; the Butter Knife base
 * class applies the debouncing and then calls doClick.
 */
package com.jalnelix.tuwen.article.edit;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ExpandClickListener extends DebouncingOnClickListener {
    final EditActivity_ViewBinding binding;
    final EditActivity activity;

    ExpandClickListener(EditActivity_ViewBinding proxyActivity_viewBinding, EditActivity editActivity) {
        this.binding = proxyActivity_viewBinding;
        this.activity = editActivity;
    }

    @Override
    public void doClick(View view) {
        activity.onExpandItemClick();
    }
}
