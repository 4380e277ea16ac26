/*
 * Handles the Uri emitted by the save chain in MosaicsPresenter.exportBitmap: it posts a non-null
 * Uri as an OnNewImgEvent on the default EventBus, then closes the mosaic screen.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics;

import android.net.Uri;

import com.jalnelix.tuwen.imgeditor.model.event.OnNewImgEvent;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;

class ImageSaveSubscriber extends BasePresenter<MosaicsView>.TemplateObserver<Uri> {
    final MosaicsPresenter presenter;

    ImageSaveSubscriber(MosaicsPresenter presenter, int submitId, boolean enableErrorTransaction, boolean enableCompleteTransaction) {
        // TemplateObserver is an inner class of BasePresenter, so the presenter is passed as its
        // enclosing instance.
        presenter.super(submitId, enableErrorTransaction, enableCompleteTransaction);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Uri uri) {
        if (null != uri) {
            EventBus.getDefault().post(new OnNewImgEvent(uri));
        }
        // Runs even for a null Uri, so the screen closes either way.
        presenter.getView().popFragment();
    }
}
