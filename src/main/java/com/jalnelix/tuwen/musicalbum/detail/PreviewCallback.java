/*
 * Observes the preview request: on success it posts a PreviewSuccessEvent, hides loading and shows
 * the preview; on failure it hides loading and toasts a message.
 */
package com.jalnelix.tuwen.musicalbum.detail;

import android.text.TextUtils;

import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.musicalbum.event.PreviewSuccessEvent;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;
import com.jalnelix.tuwen.vap.widget.VapNetException;

import org.greenrobot.eventbus.EventBus;

class PreviewCallback extends BasePresenter<ArticleDetailView>.RequestObserver<PreviewArticleResponse> {
    final MusicAlbumDetailPresenter presenter;

    PreviewCallback(MusicAlbumDetailPresenter presenter, int requestId) {
        // Qualified superclass call: RequestObserver is an inner class of BasePresenter, so it has
        // to be bound to this presenter instance.
        presenter.super(requestId);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(PreviewArticleResponse previewArticleResponse) {
        // Posted before the view is updated; SelectMusicImgActivity listens for it and closes
        // itself.
        EventBus.getDefault().post(new PreviewSuccessEvent());
        this.presenter.getView().hideLoading();
        this.presenter.getView().showPreview(previewArticleResponse);
    }

    @Override
    public void onFailure(Throwable throwable) {
        String message = null;
        this.presenter.getView().hideLoading();
        if (throwable instanceof VapNetException) {
            message = ((VapNetException) throwable).getStatus().getDescription();
        }
        // Falls back to a fixed text when the error is not a VapNetException or its description is
        // empty.
        if (TextUtils.isEmpty(message)) {
            message = "上传君出现异常了";
        }
        this.presenter.getView().showToast(message);
    }
}
