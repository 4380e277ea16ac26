/*
 * Animates the play icon while the video item's expand layout changes. Only notifications about
 * the image frame count. The host's fraction drives the icon's scale and vertical offset. State
 * changes are ignored.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.video;

import android.view.View;

import com.jalnelix.tuwen.article.edit.view.expand.ExpandHost;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandListener;
import com.jalnelix.tuwen.article.edit.view.expand.ExpandState;
import com.jalnelix.tuwen.utils.DensityUtils;

class LinkedVideoExpandListener implements ExpandListener {

    final LinkedVideoViewHolder holder;

    LinkedVideoExpandListener(LinkedVideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStateChanged(View v, ExpandState state) {
    }

    @Override
    public void onHostChanged(View v, ExpandHost host) {
        float fraction = host.getFraction();

        // Other views driven by the same expand layout, such as the text frame, leave the icon as
        // it is.
        if (v == holder.fraExpandImg) {
            // At a fraction of 0 the icon is scaled to 0.7. At 1 it is at full size. At 0.5 it is
            // at 0.85.
            holder.imgPlay.setScaleX(0.7f + fraction * 0.3f);
            holder.imgPlay.setScaleY(0.7f + fraction * 0.3f);
            int translation = DensityUtils.dp2px(holder.expandLayout.getContext(), 10);
            // The icon is lifted by up to 10dp and returns to its resting place as the fraction
            // rises. At 0 it sits 10dp higher, at 0.5 it sits 5dp higher, and at 1 its offset is
            // 0.
            holder.imgPlay.setTranslationY(-translation * (1f - fraction));
        }
    }
}
