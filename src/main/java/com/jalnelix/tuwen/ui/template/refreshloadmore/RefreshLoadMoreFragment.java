/*
 * Fragment counterpart of the activity base: it inflates a shared layout, builds a RefreshManager
 * as soon as the view is created, and forwards the presenter's RefreshLoadMoreView calls to that
 * manager. Subclasses supply the RecyclerView, adapter, refresh layout, status view and content
 * view, typically from the inflated layout. Footer ViewHolders come from createLoadMoreViewHolder
 * through a method reference. Because initialization happens in onViewCreated, the manager exists
 * before any show call that arrives after view creation.
 */
package com.jalnelix.tuwen.ui.template.refreshloadmore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;
import com.jalnelix.tuwen.ui.template.base.UiBaseMvpFragment;
import com.jalnelix.tuwen.ui.view.FishLoadMoreViewHolder;

/**
 * 带下拉刷新、上拉加载更多及异常UI的Fragment
 *
 */
public abstract class RefreshLoadMoreFragment<V extends RefreshLoadMoreView, P extends RefreshLoadMorePresenter<V>>
        extends UiBaseMvpFragment<V, P> implements RefreshLoadMoreView {

    /**
     * Null until onViewCreated; a new manager replaces it each time the view is created again.
     */
    protected RefreshManager refreshManager;

    /**
     * 创建view
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.base_refresh_load_more, container, false);
    }

    /**
     * 在view创建后初始化RefreshManager
     * @param view View
     * @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super runs first; initRefreshManager then calls the abstract getters, which can now
        // reach children of the inflated view.
        super.onViewCreated(view, savedInstanceState);
        initRefreshManager();
    }

    /**
     * 初始化RefreshManager
     */
    protected void initRefreshManager() {
        refreshManager = new RefreshManager.Builder()
                .setRefreshLayout(getRefreshLayout())
                .setContentView(getContentView())
                .setStatusView(getStatusView())
                .setRecyclerView(getRecyclerView())
                .setLayoutManager(getLayoutManager())
                .setLoadMoreWrapper(createLoadMoreWrapper())
                .setDataCallback(getDataCallback())
                .setPresenter((RefreshLoadMorePresenter) getPresenter())
                .setRefreshEnabled(isLoadMoreEnabled())
                .build();
    }

    /**
     * 创建loadMoreViewHolder
     * @param parent ViewGroup
     * @return LoadMoreWrapper.LoadMoreViewHolder
     */
    protected LoadMoreWrapper.LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        return new FishLoadMoreViewHolder(parent);
    }

    /**
     * 创建LoadMoreWrapper
     * @return LoadMoreWrapper
     */
    protected LoadMoreWrapper createLoadMoreWrapper() {
        // The factory is a method reference, so each footer ViewHolder is made by the current
        // createLoadMoreViewHolder override.
        return new LoadMoreWrapper(getAdapter(), this::createLoadMoreViewHolder);
    }

    /**
     * 是否启用下拉刷新
     * @return boolean
     */
    protected boolean isLoadMoreEnabled() {
        // The value feeds setRefreshEnabled, which toggles pull-to-refresh on the refresh layout.
        return true;
    }

    /**
     * 获取LoadMoreWrapper
     * @return LoadMoreWrapper
     */
    protected LoadMoreWrapper getLoadMoreWrapper() {
        // Returns null before onViewCreated has built the manager.
        return refreshManager == null ? null : refreshManager.getLoadMoreWrapper();
    }

    /**
     * 子类实现以提供内部控件，如getRecyclerView() , getRefreshLayout( ) 等等
     * @return RecyclerView
     */
    protected abstract RecyclerView getRecyclerView();

    /**
     * layoutManager
     * @return RecyclerView.LayoutManager
     */
    protected abstract RecyclerView.LayoutManager getLayoutManager();

    /**
     * adapter
     * @return RecyclerView.Adapter
     */
    protected abstract RecyclerView.Adapter getAdapter();

    /**
     * RefreshLayout
     * @return RefreshLayout
     */
    protected abstract RefreshLayout getRefreshLayout();

    /**
     * LoadingStateView
     * @return LoadingStateView
     */
    protected abstract LoadingStateView getStatusView();

    /**
     * 内容view
     * @return View
     */
    protected abstract View getContentView();

    /**
     * 数据回调
     * @return LoadMoreAdapter
     */
    protected abstract LoadMoreAdapter getDataCallback();

    /**
     * 显示加载状态
     * @param firstPage 首页数据或者刷新
     * @param autoStart 是否在状态视图中展示加载中
     */
    @Override
    public void showRefreshing(boolean firstPage, boolean autoStart) {
        // Arguments pass through unchanged as RefreshManager.onRefreshing(isReload, autoStart).
        refreshManager.onRefreshing(firstPage, autoStart);
    }

    /**
     * 处理错误
     * @param error         错误对象
     * @param showToast     是否显示toast
     * @param refresh       true 表示是加载更多时的错误
     */
    @Override
    public void showError(Throwable error, boolean showToast, boolean refresh) {
        // The third argument reaches onError as isLoadingMore; when true the footer switches to
        // ERROR.
        refreshManager.onError(error, showToast, refresh);
    }

    /**
     * 加载状态重置
     * @param hasMore 是否还有更多
     */
    @Override
    public void showLoadMoreState(boolean hasMore) {
        // RefreshManager sets the footer from its own loadMoreEnabled flag rather than from this
        // value.
        refreshManager.onLoadMoreReset(hasMore);
    }

    /**
     * 当前数据为空
     */
    @Override
    public void showEmpty() {
        // Empty first page: the status view is revealed, the content hidden and the footer set to
        // COMPLETE.
        refreshManager.onRefreshComplete();
    }

    /**
     * 没有更多数据
     */
    @Override
    public void showNoMore() {
        // The content is revealed and the footer set to COMPLETE.
        refreshManager.onLoadMoreComplete();
    }

    /**
     * 第一次加载或刷新的数据
     * @param oldData 数据
     */
    @Override
    public void showData(Object oldData) {
        // Null data only stops the refresh spinner; any other value reaches the LoadMoreAdapter's
        // onRefreshData.
        refreshManager.onDataReceived(oldData);
    }

    /**
     * 加载更多数据
     * @param oldData 数据
     */
    @Override
    public void showMoreData(Object oldData) {
        // Same as showData, but delivered to onMoreData.
        refreshManager.onMoreDataReceived(oldData);
    }
}
