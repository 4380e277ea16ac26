/*
 * Upload callback that gathers successful upload URLs into a list supplied by the caller, which
 * the presenter reads once the upload call returns. Progress is ignored and errors are only
 * logged, so a failure leaves the list unchanged.
 */
package com.jalnelix.tuwen.article.detail.customcover;

import android.webkit.URLUtil;

import com.qualator.upload.UploadCallback;
import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;

import java.util.List;

class UploadResultCollector implements UploadCallback<UploadResult> {

    final List results;

    final CustomCoverPresenter presenter;

    UploadResultCollector(CustomCoverPresenter presenter, List results) {
        this.presenter = presenter;
        this.results = results;
    }

    @Override
    public void onProgress(long current, long total, boolean isComplete) {

    }

    @Override
    public void onSuccess(UploadResult result) {
        String url = result.getUrl();
        // A URL without an http or https scheme, such as a scheme-relative one, gets https: added
        // in front.
        if (!URLUtil.isNetworkUrl(url)) {
            url = "https:" + url;
        }
        results.add(url);
    }

    @Override
    public void onError(Status status, Throwable e) {
        e.printStackTrace();
    }

}
