/*
 * Adds nothing to RefreshLoadMoreView; FrontTagPresenter returns it from getViewClass.
 */
package com.jalnelix.tuwen.fronttags;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;

public interface FrontTagView extends RefreshLoadMoreView {

}
