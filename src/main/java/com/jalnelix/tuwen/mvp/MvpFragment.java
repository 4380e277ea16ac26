package com.jalnelix.tuwen.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.ui.frgament.BaseFragment;

/**
 * A fragment with a presenter: created and attached in onCreate, detached in onDestroy; null
 * until the fragment is created.
 */
public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter2<V>> extends BaseFragment {
    protected P presenter;

    @NonNull
    public abstract P createPresenter();

    public P getPresenter() {
        // Null before onCreate, and never created lazily here.
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate makes a new presenter, so a recreated fragment gets a fresh one.
        presenter = createPresenter();
        // The cast is unchecked, so a subclass must itself implement V.
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
