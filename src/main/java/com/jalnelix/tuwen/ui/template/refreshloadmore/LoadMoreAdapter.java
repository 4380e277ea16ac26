package com.jalnelix.tuwen.ui.template.refreshloadmore;

/**
 * 加载更多数据适配器，在UI层需要实现该接口
 */
public interface LoadMoreAdapter<T, M> {

    /**
     * 第一次加载数据或者刷新
     * @param data T
     */
    void onRefreshData(T data);

    /**
     * 加载更多数据
     * @param data M
     */
    void onMoreData(M data);
}
