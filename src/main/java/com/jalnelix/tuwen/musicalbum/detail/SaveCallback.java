/*
 * Closes the detail view once a save succeeds; loading display and error toasts are left to the
 * base TemplateObserver, set up by the constructor flags.
 */
package com.jalnelix.tuwen.musicalbum.detail;

import com.jalnelix.tuwen.ui.template.base.BasePresenter;

import java.util.List;

class SaveCallback extends BasePresenter<ArticleDetailView>.TemplateObserver<List<String>> {
    final MusicAlbumDetailPresenter presenter;

    SaveCallback(MusicAlbumDetailPresenter presenter, int requestId, boolean showLoading, boolean showErrorToast) {
        presenter.super(requestId, showLoading, showErrorToast);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<String> list) {
        this.presenter.getView().finish();
    }
}
