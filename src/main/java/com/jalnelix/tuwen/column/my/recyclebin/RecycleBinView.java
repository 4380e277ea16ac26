/*
 * Adds callbacks for a restored article id and for a failed restore to the refresh/load-more view.
 */
package com.jalnelix.tuwen.column.my.recyclebin;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;

public interface RecycleBinView extends RefreshLoadMoreView {
    void onArticleRestored(String articleId);
    void onRestoreFailed();
}
