/*
 * View contract for the profile page: the shared refresh and load-more calls plus the new
 * background image URL.
 */
package com.jalnelix.tuwen.column.my;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;

public interface MyView extends RefreshLoadMoreView {
    void showUserBgImg(String url);
}
