/*
 * Updates the activity's back-to-top flag and title on every scroll. Once the first visible row is
 * beyond index 20, the title becomes a tap-to-top prompt and onTitleClick scrolls back up;
 * otherwise the plain title returns.
 */
package com.jalnelix.tuwen.column.draft;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class DraftScrollListener extends RecyclerView.OnScrollListener {
    final DraftActivity activity;

    DraftScrollListener(final DraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast holds because setupList installs a LinearLayoutManager.
        int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // Strictly greater: with row 21 first visible the prompt shows, with row 20 it does not.
        activity.showBackToTop = firstPosition > 20;
        if (activity.showBackToTop) {
            activity.setTitle("点击回到顶部");
        } else {
            activity.setTitle("草稿");
        }
    }
}
