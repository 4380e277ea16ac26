/*
 * Animates the video holder's play button from the expand progress of its image frame. State
 * changes are ignored, and only host progress drives scale and offset.
 */
package com.jalnelix.tuwen.article.edit.plugin.video;

import android.view.View;

import com.jalnelix.tuwen.article.edit.view.expand.ExpandHost;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandListener;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.utils.DensityUtils;

class ExpandAnimationListener implements ExpandListener {

    final VideoViewHolder viewHolder;

    ExpandAnimationListener(VideoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onStateChanged(View view, ExpandState state) {
    }

    @Override
    public void onHostChanged(View view, ExpandHost expandHost) {
        float fraction = expandHost.getFraction();
        // Progress from any view other than the image frame is ignored.
        if (view == viewHolder.fraExpandImg) {
            // 随展开进度缩放并平移播放按钮
            viewHolder.imgPlay.setScaleX(0.7f + fraction * 0.3f);
            viewHolder.imgPlay.setScaleY(0.7f + fraction * 0.3f);
            final int play_translationY = DensityUtils.dp2px(viewHolder.expandLayout.getContext(), 10.0F);
            viewHolder.imgPlay.setTranslationY(-play_translationY * (1 - fraction));
        }
    }
}
