/*
 * Gives LucToolbarActivity the same presenter handling as MvpActivity. getPresenter creates the
 * presenter on first use. onCreate attaches this screen to it, and onDestroy detaches it.
 */
package com.jalnelix.tuwen.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.ui.activity.LucToolbarActivity;

/**
 * A toolbar screen with a presenter: created on first use, attached to this screen from
 * onCreate until onDestroy.
 */
public abstract class MvpToolbarActivity<V extends MvpView, P extends MvpPresenter2<V>> extends LucToolbarActivity {
    protected P presenter;

    @NonNull
    public abstract P createPresenter();

    public P getPresenter() {
        // Creating on demand means a call before onCreate gets the instance onCreate later
        // attaches.
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter();
        }
        // The subclass is expected to implement V; the cast is unchecked.
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only detaches; the presenter object stays in the field.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
