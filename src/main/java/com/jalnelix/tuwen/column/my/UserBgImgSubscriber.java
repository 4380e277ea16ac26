/*
 * Observer for the background image update chain started in MyPresenter.uploadUserBgImg. On
 * success it passes the uploaded URL to the view.
 */
package com.jalnelix.tuwen.column.my;

import com.jalnelix.tuwen.account.model.request.UpdateUserProfileParam;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;

class UserBgImgSubscriber extends BasePresenter<MyView>.TemplateObserver<Object> {

    final MyPresenter presenter;
    final UpdateUserProfileParam param;

    UserBgImgSubscriber(MyPresenter presenter, int requestId, boolean showErrorToast, boolean showLoading, UpdateUserProfileParam param) {
        // TemplateObserver is an inner class of BasePresenter, so this qualified super call binds
        // the observer to the given presenter instance.
        presenter.super(requestId, showErrorToast, showLoading);
        this.presenter = presenter;
        this.param = param;
    }

    @Override
    public void onSuccess(Object result) {
        // The server result is ignored. The URL comes from param, which the upload step filled in
        // before the profile update was sent.
        presenter.getView().showUserBgImg(param.userBgImg);
    }
}
