/*
 * Callbacks the my-articles presenter uses to drive its screen: list pages, the article count,
 * category entries, the result of a delete, a load failure and a fetched article detail.
 */
package com.jalnelix.tuwen.column.my.myarticle;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;
import com.jalnelix.vap.android.Status;

import java.util.List;

/**
 * The user's own articles, filtered by category.
 */
public interface MyArticleView extends RefreshLoadMoreView {
    void setData(Object data);

    void showArticleCount(int count);

    void showCategories(List<QueryArticleResponse.UserCate> categories);

    /**
     * MyArticleActivity treats this argument as the id of the deleted article.
     */
    void showMessage(String message);

    void showLoadFailure(Status status);

    void showArticleDetail(GetArticleDetailResponse detail);
}
