package com.jalnelix.tuwen.channel.main.article;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;

/**
 * Channel article main view
 */

public interface ChannelArticleView extends RefreshLoadMoreView
{
}
