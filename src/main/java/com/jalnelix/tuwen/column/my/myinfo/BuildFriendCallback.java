/*
 * Turns the result of adding a friend by invitation code into one message on the presenter's view:
 * a fixed success text, or an error text built from the returned status.
 */
package com.jalnelix.tuwen.column.my.myinfo;

import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.usercenter.model.response.BuildFriendResponse;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

/**
 * Reports whether the invitation code made a friend.
 */
class BuildFriendCallback extends SimpleCallback<BuildFriendResponse> {
    final MyInfoPresenter presenter;

    BuildFriendCallback(MyInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleSuccess(BuildFriendResponse response) {
        presenter.getView().showMessage("添加好友成功");
    }

    @Override
    public void handleError(Status status) {
        // ErrorUtils turns the status into readable text, using the application instance as its
        // context.
        presenter.getView().showMessage(ErrorUtils.getErrorMessage(TuWenApp.getInstance(), status));
    }
}
