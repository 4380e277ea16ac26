/*
 * Types the index screen's view as a refresh-and-load-more view, adding nothing.
 */
package com.jalnelix.tuwen.index;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;

public interface IndexView extends RefreshLoadMoreView {

}
