/*
 * Receives the result of the cover upload started by PreviewArticleAttrManager.prepareCover and
 * reports it on the detail activity. Subscribing shows loading, each emitted value is cast to a
 * String URL and passed with the stored template to applyTemplateName, and an error goes to
 * showError. Every callback reaches the activity through the manager, so the activity must still
 * exist when events arrive.
 */
package com.jalnelix.tuwen.article.detail.manager;

import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class PreviewArticleObserver implements Observer {
    final PreviewArticleAttrManager manager;
    final PreviewArticleResponse.ArticleTemplate template;

    PreviewArticleObserver(PreviewArticleAttrManager manager, PreviewArticleResponse.ArticleTemplate template) {
        this.manager = manager;
        this.template = template;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable throwable) {
        manager.getActivity().showError(throwable);
    }

    @Override
    public void onNext(Object obj) {
        applyCover((String) obj);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        manager.getActivity().showLoading();
    }

    public void applyCover(String coverUrl) {
        manager.getActivity().applyTemplateName(coverUrl, template);
    }
}
