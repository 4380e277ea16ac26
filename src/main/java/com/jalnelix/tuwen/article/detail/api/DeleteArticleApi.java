/*
 * Declares the remote call that deletes a published article, reusing the detail request parameter
 * type; the outcome arrives asynchronously through the supplied callback.
 */
package com.jalnelix.tuwen.article.detail.api;

import com.jalnelix.tuwen.article.detail.model.request.GetArticleDetailParam;
import com.jalnelix.tuwen.article.detail.model.response.DeleteArticleResponse;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

/**
 * @brief 删除已发表文章
 */
public interface DeleteArticleApi {
    @Api(name = "article.delete", scope = "lucille", version = "1.0")
    void deleteArticle(GetArticleDetailParam param, SimpleCallback<DeleteArticleResponse> callback);
}
