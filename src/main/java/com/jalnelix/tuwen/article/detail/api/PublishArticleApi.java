package com.jalnelix.tuwen.article.detail.api;

import com.jalnelix.tuwen.article.detail.model.request.PublishArticleParam;
import com.jalnelix.tuwen.article.detail.model.response.PublishArticleResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.q;

/**
 * Publishes an article. The result comes back as an observable.
 */
public interface PublishArticleApi {
    @Api(name = "article.post", scope = "lucille", version = "1.0")
    q<PublishArticleResponse> publishArticle(PublishArticleParam param);
}
