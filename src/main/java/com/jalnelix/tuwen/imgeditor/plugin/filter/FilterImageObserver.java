/*
 * Handles the result of a filter request for the presenter. On success it posts the new image Uri
 * on the default EventBus as an OnNewImgEvent, then closes the filter screen through the
 * presenter's view.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import android.net.Uri;

import com.jalnelix.tuwen.imgeditor.model.event.OnNewImgEvent;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;

class FilterImageObserver extends BasePresenter<FilterView>.TemplateObserver<Uri> {
    final FilterPresenter plugin;

    FilterImageObserver(FilterPresenter plugin, int requestId, boolean showLoading, boolean showErrorToast) {
        // TemplateObserver is an inner class of BasePresenter, so the presenter must be given as
        // its outer instance.
        plugin.super(requestId, showLoading, showErrorToast);
        this.plugin = plugin;
    }

    public void onSuccess(Uri uri) {
        EventBus.getDefault().post(new OnNewImgEvent(uri));
        plugin.getView().popFragment();
    }
}
