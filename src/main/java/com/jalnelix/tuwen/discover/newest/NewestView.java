package com.jalnelix.tuwen.discover.newest;

import com.jalnelix.tuwen.mvp.MvpView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;

/**
 * 发现最新View接口
 */
public interface NewestView extends MvpView, RefreshLoadMoreView {
}
