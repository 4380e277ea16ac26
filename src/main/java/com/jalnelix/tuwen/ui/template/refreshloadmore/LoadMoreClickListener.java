/*
 * Routes footer events back to the paging controller held by the RefreshManager, so automatic
 * load-more and a tap on the error footer both ask for the next page.
 */
package com.jalnelix.tuwen.ui.template.refreshloadmore;

import android.view.View;

import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;

/**
 * 加载更多点击监听
 */
class LoadMoreClickListener implements LoadMoreWrapper.LoadMoreListener {

    final RefreshManager refreshManager;

    LoadMoreClickListener(RefreshManager refreshManager) {
        this.refreshManager = refreshManager;
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        refreshManager.pagingController.loadNextPage(false, true);
    }

    /**
     * 点击错误，重新加载
     * @param v View
     */
    @Override
    public void onErrorClick(View v) {
        // Same call as onLoadMore; a refused next page (false return) is ignored here.
        refreshManager.pagingController.loadNextPage(false, true);
    }
}
