package com.jalnelix.tuwen.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.ui.frgament.BaseFragment;

/**
 * A fragment with a presenter: created on first use, attached to this fragment from onCreate
 * until onDestroy.
 */
public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter2<V>> extends BaseFragment {
    protected P presenter;

    @NonNull
    public abstract P createPresenter();

    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
