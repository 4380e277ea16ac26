package com.jalnelix.tuwen.ui.template.refreshloadmore;

/**
 * 下拉刷新、上拉加载更多
 *
 */
public interface PagingController {

    /**
     * 重置分页信息
     */
    void resetPaging();

    /**
     * 刷新数据
     * @param cacheable 是否在状态视图中展示加载中
     * @param showLoadingUI 是否展示加载UI
     */
    void refreshData(boolean cacheable, boolean showLoadingUI);

    /**
     * 加载下一页
     * @param cacheable 是否在状态视图中展示加载中
     * @param showLoadingUI 是否展示加载UI
     * @return true 表示开始了加载下一页，false 表示未开始
     */
    boolean loadNextPage(boolean cacheable, boolean showLoadingUI);
}
