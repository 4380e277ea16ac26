/*
 * Declares the remote call that publishes an article, returning an RxJava Observable that emits
 * the publish response to whoever subscribes.
 */
package com.jalnelix.tuwen.article.detail.api;

import com.jalnelix.tuwen.article.detail.model.request.PublishArticleParam;
import com.jalnelix.tuwen.article.detail.model.response.PublishArticleResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

public interface PublishArticleApi {
    @Api(name = "article.post", scope = "lucille", version = "1.0")
    Observable<PublishArticleResponse> publishArticle(PublishArticleParam param);
}
