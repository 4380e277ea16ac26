/*
 * Handles a successful crop: posts the saved image Uri as an OnNewImgEvent on the default
 * EventBus, then pops the fragment from the presenter's view.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop;

import android.net.Uri;

import com.jalnelix.tuwen.imgeditor.model.event.OnNewImgEvent;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;

class CropResultSubscriber extends BasePresenter<HasPresenter>.TemplateObserver<Uri>{

    final CropPresenter presenter;

    CropResultSubscriber(CropPresenter presenter, int requestId, boolean isNeedCheck, boolean showToast) {
        // TemplateObserver is an inner class of BasePresenter, so it is built on the presenter
        // instance.
        presenter.super(requestId, isNeedCheck, showToast);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Uri value) {
        EventBus.getDefault().post(new OnNewImgEvent(value));
        presenter.getView().popFragment();
    }
}
