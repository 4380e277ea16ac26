/*
 * Watches the member list's scrolling and switches the toolbar title between the channel title and
 * a back-to-top hint. It writes the activity's showBackToTop flag, which the activity's title
 * click reads.
 */
package com.jalnelix.tuwen.channel.manage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 检测滚动来处理是否更换标题
 */
class ChannelManagerScrollListener extends RecyclerView.OnScrollListener {
    final ChannelManagerActivity activity;

    ChannelManagerScrollListener(ChannelManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The threshold of 10 matches the position the activity jumps to before its smooth scroll
        // to the top.
        int visibleItem = layoutManager.findFirstVisibleItemPosition();
        if (visibleItem >= 10) {
            activity.showBackToTop = true;
            activity.setTitle("点击回到顶部");
        } else {
            activity.showBackToTop = false;
            activity.setTitle("频道详情");
        }
    }
}
