/*
 * Ends the last step of a profile edit. The response has no body, so success is signalled only by
 * handleSuccess being called.
 */
package com.jalnelix.tuwen.column.my.myinfo;

import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.utils.ErrorUtils;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * On success tells the view and the rest of the app (UpdateUserProfileSuccessEvent); on failure
 * shows why.
 */
class UpdateProfileCallback extends SimpleCallback<Void> {
    final MyInfoPresenter presenter;

    UpdateProfileCallback(MyInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleSuccess(Void data) {
        // The view is told before the event is posted, so MyInfoActivity has already saved and
        // rebound the profile by the time subscribers hear of it.
        presenter.getView().showProfileUpdated();
        EventBus.getDefault().post(new UpdateUserProfileSuccessEvent());
    }

    @Override
    public void handleError(Status status) {
        presenter.getView().showMessage(ErrorUtils.getErrorMessage(TuWenApp.getInstance(), status));
    }
}
