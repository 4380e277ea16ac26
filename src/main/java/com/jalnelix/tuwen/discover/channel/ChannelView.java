/*
 * Joins MvpView and RefreshLoadMoreView into the view type for the channel list presenter.
 */
package com.jalnelix.tuwen.discover.channel;

import com.jalnelix.tuwen.mvp.MvpView;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;

public interface ChannelView extends MvpView, RefreshLoadMoreView {
}
