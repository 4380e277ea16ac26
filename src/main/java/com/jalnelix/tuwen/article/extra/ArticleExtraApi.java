package com.jalnelix.tuwen.article.extra;

import com.jalnelix.tuwen.article.detail.model.request.GetArticleDetailParam;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * 文章扩展信息API
 */

public interface ArticleExtraApi {
    /**
     * 获取文章扩展信息
     */
    @Api(name = "article.extra", version = "1.0", scope = "lucille")
    void fetchArticleExtra(GetArticleDetailParam param, ApiCallback<GetArticleDetailExtraResponse> callback);
}
