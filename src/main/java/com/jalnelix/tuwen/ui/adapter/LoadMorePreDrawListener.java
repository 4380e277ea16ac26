/*
 * Before each draw pass, fires onLoadMore on the wrapper's listener if one is set and the wrapper
 * reports its load-more view as visible, so it can fire on every pass while that holds.
 */
package com.jalnelix.tuwen.ui.adapter;

import android.view.ViewTreeObserver;

class LoadMorePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final LoadMoreWrapper loadMoreWrapper;

    LoadMorePreDrawListener(LoadMoreWrapper loadMoreWrapper) {
        this.loadMoreWrapper = loadMoreWrapper;
    }

    @Override
    public boolean onPreDraw() {
        if (loadMoreWrapper.listener != null && loadMoreWrapper.isLoadMoreVisible()) {
            loadMoreWrapper.listener.onLoadMore();
        }
        // Returning true never cancels the draw; this hook only observes.
        return true;
    }
}
