/*
 * Observer owned by one WDEmptyRecyclerView that reads its package-private emptyView and
 * emptyEnabled fields each time it runs. setAdapter calls it directly, and the adapter calls it on
 * later notifications.
 */
package com.jalnelix.android.feedback.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Swaps visibility between the list and its empty view whenever the adapter reports a full change or an insertion.
 */
class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
    final WDEmptyRecyclerView emptyRecyclerView;

    EmptyStateObserver(WDEmptyRecyclerView emptyRecyclerView) {
        this.emptyRecyclerView = emptyRecyclerView;
    }

    @Override
    public void onChanged() {
        RecyclerView.Adapter adapter = emptyRecyclerView.getAdapter();
        // Without an adapter or an empty view nothing changes. With emptyEnabled false, both views
        // also keep their current visibility.
        if (adapter != null && emptyRecyclerView.emptyView != null) {
            if (!emptyRecyclerView.emptyEnabled) return;
            if (adapter.getItemCount() == 0) {
                emptyRecyclerView.emptyView.setVisibility(View.VISIBLE);
                emptyRecyclerView.setVisibility(View.GONE);
            } else {
                emptyRecyclerView.emptyView.setVisibility(View.GONE);
                emptyRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Insertions, such as those from FeedbackAdapter.appendItem and prependItems, re-run the same
     * count check.
     */
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }
}
