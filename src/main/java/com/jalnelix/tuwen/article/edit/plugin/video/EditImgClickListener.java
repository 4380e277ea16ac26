/*
 * Forwards taps on the bound edit-image view to VideoViewHolder.onEditImgClick. ButterKnife's
 * DebouncingOnClickListener drops rapid repeat clicks.
 */
package com.jalnelix.tuwen.article.edit.plugin.video;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditImgClickListener extends DebouncingOnClickListener {
    final VideoViewHolder_ViewBinding binding;
    final VideoViewHolder viewHolder;

    EditImgClickListener(VideoViewHolder_ViewBinding viewBinding, VideoViewHolder videoViewHolder) {
        binding = viewBinding;
        viewHolder = videoViewHolder;
    }

    @Override
    public void doClick(View view) {
        viewHolder.onEditImgClick();
    }
}
