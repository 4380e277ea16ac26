/*
 * Feeds article-list responses into FrontTagActivity. A refresh stores the tag and share info,
 * replaces the adapter's articles and rebinds the header, while a later page only appends its
 * items. Both methods cast their argument, so any other payload type throws ClassCastException.
 */
package com.jalnelix.tuwen.fronttags;

import com.jalnelix.tuwen.fronttags.model.response.GetTagsArticlesResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.LoadMoreAdapter;

class ArticleListCallback implements LoadMoreAdapter {

    final FrontTagActivity activity;

    ArticleListCallback(FrontTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshData(Object data) {
        GetTagsArticlesResponse response = (GetTagsArticlesResponse) data;
        activity.tagInfo = response.tagInfo;
        activity.shareInfo = response.share;
        activity.articleAdapter.setArticles(response.items);
        activity.headLayout.bindTag(response);
    }

    @Override
    public void onMoreData(Object data) {
        GetTagsArticlesResponse response = (GetTagsArticlesResponse) data;
        activity.articleAdapter.appendArticles(response.items);
    }
}
