/*
 * Refresh/load-more fragment that must also report a title string.
 */
package com.jalnelix.tuwen.ui.frgament;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreFragment;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;

public abstract class PageFragment<V extends RefreshLoadMoreView,P extends RefreshLoadMorePresenter<V>> extends RefreshLoadMoreFragment<V,P> {

    /**
     * 返回fragment对应的标题
     * @return 标题
     */
    public abstract String getTitle();

}
