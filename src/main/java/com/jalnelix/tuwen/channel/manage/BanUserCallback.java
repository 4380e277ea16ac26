/*
 * Reports the result of a ban request to the presenter's view. On success it passes the stored
 * user id so that user's row can flip status; on failure it forwards the error.
 */
package com.jalnelix.tuwen.channel.manage;

import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class BanUserCallback extends SimpleCallback<Void> {
    final ChannelManagerPresenter presenter;
    final String userId;

    BanUserCallback(ChannelManagerPresenter presenter, String userId) {
        this.presenter = presenter;
        this.userId = userId;
    }

    @Override
    public void handleSuccess(Void data) {
        presenter.getView().onUserStatusToggled(userId);
    }

    @Override
    public void handleError(Status error) {
        presenter.getView().showError(error);
    }
}
