package com.jalnelix.tuwen.ui.template.refreshloadmore;

/**
 * 刷新监听
 *
 */
public interface RefreshListener {

    /**
     * 下拉刷新
     * @param refreshLayout RefreshLayout
     */
    void onRefresh(RefreshLayout refreshLayout);
}
