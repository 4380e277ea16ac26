package com.jalnelix.tuwen.ui.template.refreshloadmore;

import com.jalnelix.tuwen.ui.template.base.BaseView;

/**
 * 刷新更多 视图
 */
public interface RefreshLoadMoreView extends BaseView {

    /**
     * 刷新中
     * @param isReload true 表示刷新首页，false 表示加载更多
     * @param autoStart 是否在状态视图中展示加载中
     */
    void showRefreshing(boolean isReload, boolean autoStart);

    /**
     * 显示异常
     * @param e             异常对象
     * @param showToast     是否展示toast
     * @param fromLoadMore true 表示是加载更多时的错误, false 表示非加载更多时的错误
     */
    void showError(Throwable e, boolean showToast, boolean fromLoadMore);

    /**
     * 加载更多状态重置
     * @param hasMoreData true 有更多数据
     */
    void showLoadMoreState(boolean hasMoreData);

    /**
     * 没有更多数据
     */
    void showNoMore();

    /**
     * 刷新展示为空
     */
    void showEmpty();

    /**
     * 第一次或刷新展示为数据
     * @param data Object
     */
    void showData(Object data);

    /**
     * 加载更多展示为数据
     * @param data Object
     */
    void showMoreData(Object data);
}
