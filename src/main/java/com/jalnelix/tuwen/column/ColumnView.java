package com.jalnelix.tuwen.column;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;

/**
 * An author's column: pages of the author's articles.
 */
public interface ColumnView extends RefreshLoadMoreView {
}
