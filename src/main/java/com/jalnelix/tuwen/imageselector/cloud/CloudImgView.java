/*
 * View contract adding loading display, data reload and upload-failure callbacks to refresh and
 * load-more views.
 */
package com.jalnelix.tuwen.imageselector.cloud;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;

public interface CloudImgView extends RefreshLoadMoreView {


    void showLoading();

    void reloadData();
    void onUploadFailed();
}
