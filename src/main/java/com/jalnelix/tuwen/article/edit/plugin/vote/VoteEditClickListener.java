/*
 * Forwards taps on the vote row's edit text to VoteViewHolder.onTxtEditClick. ButterKnife's
 * DebouncingOnClickListener drops rapid repeat clicks.
 */
package com.jalnelix.tuwen.article.edit.plugin.vote;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VoteEditClickListener extends DebouncingOnClickListener {
    final VoteViewHolder_ViewBinding binding;
    final VoteViewHolder viewHolder;

    VoteEditClickListener(VoteViewHolder_ViewBinding viewBinding, VoteViewHolder voteViewHolder) {
        binding = viewBinding;
        viewHolder = voteViewHolder;
    }

    @Override
    public void doClick(View view) {
        viewHolder.onTxtEditClick();
    }
}
