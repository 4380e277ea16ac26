/*
 * The RxJava Function used in publishArticle's flatMap. Each PublishArticleParam built from the
 * location and article state becomes the observable returned by PublishArticleApi.publishArticle,
 * through VapManager's service, and its response flows on to the presenter's observer. apply only
 * delegates to publish, which can also be called directly with a prepared param. The presenter
 * reference is stored but never read here.
 */
package com.jalnelix.tuwen.article.detail;

import com.jalnelix.tuwen.article.detail.api.PublishArticleApi;
import com.jalnelix.tuwen.article.detail.model.request.PublishArticleParam;
import com.jalnelix.tuwen.article.detail.model.response.PublishArticleResponse;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

class PublishArticleMapper implements Function<PublishArticleParam, ObservableSource<PublishArticleResponse>> {
    final ArticleDetailPresenter presenter;

    PublishArticleMapper(ArticleDetailPresenter articleDetailPresenter) {
        this.presenter = articleDetailPresenter;
    }

    @Override
    public ObservableSource<PublishArticleResponse> apply(@NonNull PublishArticleParam publishArticleParam) throws Exception {
        return publish(publishArticleParam);
    }

    public ObservableSource<PublishArticleResponse> publish(@NonNull PublishArticleParam publishArticleParam) throws Exception {
        return VapManager.INSTANCE.getService(PublishArticleApi.class).publishArticle(publishArticleParam);
    }
}
