/*
 * Calls the video holder's onEditImgClick when the replace view is tapped. It goes through
 * ButterKnife's debouncing listener, so quick repeat taps are dropped.
 */
package com.jalnelix.tuwen.article.edit.plugin.video;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a tap on "replace" to the holder's onEditImgClick.
 */
class ReplaceClickListener extends DebouncingOnClickListener {
    final VideoViewHolder_ViewBinding binding;
    final VideoViewHolder viewHolder;

    ReplaceClickListener(VideoViewHolder_ViewBinding viewBinding, VideoViewHolder videoViewHolder) {
        binding = viewBinding;
        viewHolder = videoViewHolder;
    }

    @Override
    public void doClick(View view) {
        viewHolder.onEditImgClick();
    }
}
