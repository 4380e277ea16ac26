/*
 * Activity base that implements BaseView's toast by showing the message through ToastUtils and
 * silently ignoring null messages; subclasses supply loading display.
 */
package com.jalnelix.tuwen.ui.template.base;

import com.jalnelix.tuwen.mvp.MvpToolbarActivity;
import com.jalnelix.tuwen.utils.ToastUtils;

public abstract class UiBaseMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends MvpToolbarActivity<V, P>
        implements BaseView {
    @Override
    public void showToast(CharSequence message) {
        if(message != null){
            ToastUtils.showToast(this,message.toString());
        }
    }
}
