/*
 * Base activity that builds a RefreshManager from the views, adapter and presenter its subclass
 * supplies, then acts as the presenter's RefreshLoadMoreView by forwarding each show call to that
 * manager. Subclasses implement the abstract getters and must call initRefreshManager once those
 * views exist. Footer ViewHolders come from createLoadMoreViewHolder through an
 * ActivityViewHolderFactory. Results travel from the presenter through the show methods into
 * RefreshManager and on to the LoadMoreAdapter callback.
 */
package com.jalnelix.tuwen.ui.template.refreshloadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.ui.adapter.LoadMoreWrapper;
import com.jalnelix.tuwen.ui.template.base.UiBaseMvpActivity;
import com.jalnelix.tuwen.ui.view.FishLoadMoreViewHolder;

/**
 * 带下拉刷新、上拉加载更多及异常UI的Activity
 *
 */
public abstract class RefreshLoadMoreActivity<V extends RefreshLoadMoreView, P extends RefreshLoadMorePresenter<V>> extends UiBaseMvpActivity<V, P>
        implements RefreshLoadMoreView {

    /**
     * Null until initRefreshManager runs; the show methods below dereference it without a check,
     * so the presenter must not report before initialization.
     */
    protected RefreshManager refreshManager;

    /**
     * 初始化控制器RefreshManager
     */
    protected void initRefreshManager() {
        // Each getter is called once here, in this order; build() throws IllegalArgumentException
        // if getContentView() or the presenter is null, and it wires the RecyclerView, refresh
        // layout and listeners straight away.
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
     * 获取LoadMoreViewHolder
     * @param parent ViewGroup
     * @return LoadMoreViewHolder
     */
    protected LoadMoreWrapper.LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        return new FishLoadMoreViewHolder(parent);
    }

    /**
     * 创建LoadMoreWrapper
     * @return LoadMoreWrapper
     */
    protected LoadMoreWrapper createLoadMoreWrapper() {
        // Wraps the subclass adapter; getAdapter() is called again on each invocation, and the
        // factory keeps a reference to this activity.
        return new LoadMoreWrapper(getAdapter(), new ActivityViewHolderFactory(this));
    }

    /**
     * 是否启用下拉刷新
     * @return boolean true 表示启用
     */
    protected boolean isLoadMoreEnabled() {
        // The result goes to setRefreshEnabled, which enables or disables the pull-to-refresh
        // layout.
        return true;
    }

    /**
     * 获取LoadMoreWrapper
     * @return LoadMoreWrapper
     */
    protected LoadMoreWrapper getLoadMoreWrapper() {
        // Null-safe, so it can be called before initRefreshManager.
        return refreshManager == null ? null : refreshManager.getLoadMoreWrapper();
    }

    /**
     * 获取RecyclerView
     * @return RecyclerView
     */
    protected abstract RecyclerView getRecyclerView();

    /**
     * 获取layoutManager
     * @return RecyclerView.LayoutManager
     */
    protected abstract RecyclerView.LayoutManager getLayoutManager();

    /**
     * 获取Adapter
     * @return RecyclerView.Adapter
     */
    protected abstract RecyclerView.Adapter getAdapter();

    /**
     * 获取RefreshLayout
     * @return RefreshLayout
     */
    protected abstract RefreshLayout getRefreshLayout();

    /**
     * 获取LoadingStateView
     * @return LoadingStateView
     */
    protected abstract LoadingStateView getStatusView();

    /**
     * 获取内容视图
     * @return View
     */
    protected abstract View getContentView();

    /**
     * 获取数据适配器
     * @return LoadMoreAdapter
     */
    protected abstract LoadMoreAdapter getDataCallback();

    /**
     * 刷新中
     * @param refresh true 表示刷新首页，false 表示加载更多
     * @param showLoading 是否在状态视图中展示加载中
     */
    @Override
    public void showRefreshing(boolean refresh, boolean showLoading) {
        // Forwarding only; the content, footer and status-view handling happens in RefreshManager.
        refreshManager.onRefreshing(refresh, showLoading);
    }

    /**
     * 展示错误
     * @param throwable Throwable
     * @param showToast showToast
     * @param isLoadMore true 表示是加载更多时的错误, false 表示非加载更多时的错误
     */
    @Override
    public void showError(Throwable throwable, boolean showToast, boolean isLoadMore) {
        refreshManager.onError(throwable, showToast, isLoadMore);
    }

    /**
     * 加载更多状态重置
     * @param hasMore true 有更多数据
     */
    @Override
    public void showLoadMoreState(boolean hasMore) {
        refreshManager.onLoadMoreReset(hasMore);
    }

    /**
     * 展示为空
     */
    @Override
    public void showEmpty() {
        // Maps to onRefreshComplete, which reveals the status view and marks the footer COMPLETE.
        refreshManager.onRefreshComplete();
    }

    /**
     * 加载完成,没有更多数据
     */
    @Override
    public void showNoMore() {
        refreshManager.onLoadMoreComplete();
    }

    /**
     * 第一次加载数据或者刷新
     * @param data Object
     */
    @Override
    public void showData(Object data) {
        // Null data is dropped by onDataReceived after the refresh spinner stops.
        refreshManager.onDataReceived(data);
    }

    /**
     * 加载更多数据
     * @param data Object
     */
    @Override
    public void showMoreData(Object data) {
        refreshManager.onMoreDataReceived(data);
    }
}
