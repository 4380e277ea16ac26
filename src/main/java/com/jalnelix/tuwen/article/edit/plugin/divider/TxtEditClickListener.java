/*
 * Click listener that passes each accepted click, with the clicked view, to the holder's
 * onTxtEditClick. ButterKnife's DebouncingOnClickListener base drops rapid repeat clicks before
 * doClick runs.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TxtEditClickListener extends DebouncingOnClickListener {
    final DividerViewHolder_ViewBinding binding;
    final DividerViewHolder target;

    TxtEditClickListener(DividerViewHolder_ViewBinding dividerViewHolder_ViewBinding, DividerViewHolder dividerViewHolder) {

        this.binding = dividerViewHolder_ViewBinding;
        this.target = dividerViewHolder;
    }

    @Override
    public void doClick(View view) {
        this.target.onTxtEditClick(view);
    }
}
