/*
 * View contract for the week-hot list; adds nothing to RefreshLoadMoreView.
 */
package com.jalnelix.tuwen.channel.main.weekhot;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;

public interface WeekHotArticleView extends RefreshLoadMoreView {
}
