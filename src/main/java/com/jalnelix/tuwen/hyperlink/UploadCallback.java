/*
 * Adds the URL of a finished image upload to the list shared with uploadCoverImage. Errors are
 * only printed, and progress reports are ignored.
 */
package com.jalnelix.tuwen.hyperlink;

import android.webkit.URLUtil;

import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;

import java.util.List;

class UploadCallback implements com.qualator.upload.UploadCallback<UploadResult> {
    final HyperlinkTransformPresenter presenter;
    final List results;

    UploadCallback(HyperlinkTransformPresenter hyperlinkTransformPresenter, List list) {
        this.presenter = hyperlinkTransformPresenter;
        this.results = list;
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        String url = uploadResult.getUrl();
        List list = this.results;
        if (!URLUtil.isNetworkUrl(url)) {
            url = "https:" + url;
        }
        list.add(url);
    }

    @Override
    public void onError(Status status, Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onProgress(long numerator, long denominator, boolean done) {
    }
}
