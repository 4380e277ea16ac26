/*
 * Declares the remote call that fetches an article's details; the annotation binds it to a named,
 * scoped and versioned service, and the response arrives through the callback.
 */
package com.jalnelix.tuwen.article.detail.api;

import com.jalnelix.tuwen.article.detail.model.request.GetArticleDetailParam;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

/**
 * @brief 获取文章详情
 */
public interface ArticleDetailApi {
    @Api(name = "article.detail", scope = "lucille", version = "2.1")
    void fetchDetail(GetArticleDetailParam param, SimpleCallback<GetArticleDetailResponse> callback);
}
