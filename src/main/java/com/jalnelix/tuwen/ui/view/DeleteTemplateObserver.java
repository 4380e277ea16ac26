/*
 * RxJava observer for a template delete request. Each emitted item is cast to
 * DeleteTemplateRespDTO, and the ArticleFunctionWindow then removes the template at the index
 * captured at construction. Errors and completion are ignored.
 */
package com.jalnelix.tuwen.ui.view;

import com.jalnelix.tuwen.article.detail.model.response.DeleteTemplateRespDTO;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class DeleteTemplateObserver
        implements Observer {
    final ArticleFunctionWindow window;
    final int index;

     DeleteTemplateObserver(
            ArticleFunctionWindow window,
            int index) {
        this.window = window;
        this.index = index;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object data) {
        handleDeleteResponse((DeleteTemplateRespDTO) data);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * No response fields are read; receiving the response is enough to remove the entry.
     */
    public void handleDeleteResponse(DeleteTemplateRespDTO resp) {
        window.removeTemplate(index);
    }
}
