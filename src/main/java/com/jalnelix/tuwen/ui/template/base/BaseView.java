/*
 * View contract that presenters use to show toasts and loading state.
 */
package com.jalnelix.tuwen.ui.template.base;

import com.jalnelix.tuwen.mvp.MvpView;

public interface BaseView extends MvpView {
    void showToast(CharSequence message);

    void showLoading();

    void hideLoading();
}
