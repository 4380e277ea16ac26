package com.jalnelix.tuwen.ui.template.refreshloadmore;

/**
 * 下拉刷新控件，需要UI层实现此接口
  */
public interface RefreshLayout {

    /**
     * 刷新监听
     * @param listener RefreshListener
     */
    void setRefreshListener(RefreshListener listener);

    /**
     * 设置是否可用
     * @param enabled true表示可用，false 表示不可用
     */
    void setEnabled(boolean enabled);

    /**
     * 设置刷新状态
     * @param refreshing true表示刷新，false 表示取消刷新状态
     */
    void setRefreshing(boolean refreshing);
}
