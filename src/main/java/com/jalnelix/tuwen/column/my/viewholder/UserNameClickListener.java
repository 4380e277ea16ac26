/*
 * Forwards clicks on the username text to UserPropertyViewHolder.onEditUserNameClick, the same
 * handler the edit icon uses, so tapping either view posts event 6 per debounced click.
 */
package com.jalnelix.tuwen.column.my.viewholder;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UserNameClickListener extends DebouncingOnClickListener {
    final UserPropertyViewHolder_ViewBinding binding;
    final UserPropertyViewHolder holder;

    UserNameClickListener(UserPropertyViewHolder_ViewBinding binding, UserPropertyViewHolder holder) {
        this.binding = binding;
        this.holder = holder;
    }

    @Override
    public void doClick(View view) {
        holder.onEditUserNameClick();
    }
}
