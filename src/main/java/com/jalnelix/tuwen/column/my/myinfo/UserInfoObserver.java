/*
 * Receives the loaded profile as an RxJava Observer and passes each emission, or the error, to the
 * presenter's view.
 */
package com.jalnelix.tuwen.column.my.myinfo;

import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.column.my.GetUserInfoResponse;
import com.jalnelix.tuwen.utils.ErrorUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Shows the loaded profile, or why it could not be loaded.
 */
class UserInfoObserver implements Observer<GetUserInfoResponse> {
    final MyInfoPresenter presenter;

    UserInfoObserver(MyInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel the request itself.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(GetUserInfoResponse response) {
        presenter.getView().showProfile(response);
    }

    @Override
    public void onError(Throwable e) {
        // ErrorUtils turns the throwable into readable text for the view.
        presenter.getView().showMessage(ErrorUtils.getErrorMessage(TuWenApp.getInstance(), e));
    }

    @Override
    public void onComplete() {
    }
}
