/*
 * Fragment counterpart of the activity base: it shows non-null toast messages through ToastUtils
 * with the fragment's context and ignores null.
 */
package com.jalnelix.tuwen.ui.template.base;

import com.jalnelix.tuwen.mvp.MvpFragment;
import com.jalnelix.tuwen.utils.ToastUtils;

public abstract class UiBaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends MvpFragment<V, P>
        implements BaseView {

    @Override
    public void showToast(CharSequence message) {
        if (message != null) ToastUtils.showToast(getContext(),message.toString());
    }
}
