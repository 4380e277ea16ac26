/*
 * Watches scrolling in the recycle bin list and updates two things in the activity: its
 * back-to-top flag and its title. When the first visible row reaches index 10, the flag is set and
 * the title becomes a back-to-top hint; below that, the normal title returns.
 */
package com.jalnelix.tuwen.column.my.recyclebin;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class RecycleBinScrollListener extends RecyclerView.OnScrollListener {
    final RecycleBinActivity activity;

    RecycleBinScrollListener(RecycleBinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Needs the LinearLayoutManager that the activity supplies; for example, a first visible
        // index of 9 gives false and 10 gives true.
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        activity.showBackToTop = firstVisibleItemPosition >= 10;
        activity.setTitle(activity.showBackToTop ? "点击回到顶部" : "文章回收站");
    }
}
