package com.jalnelix.tuwen.article.detail;

import android.webkit.URLUtil;

import com.qualator.upload.UploadCallback;
import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;

import java.util.List;

/**
 * Collects uploaded image URLs into the caller's list; errors only log, leaving the list
 * unchanged.
 */
class UploadResultCallback implements UploadCallback<UploadResult> {
    final ArticleDetailPresenter presenter;
    final List results;

    UploadResultCallback(ArticleDetailPresenter articleDetailPresenter, List networkUrls) {
        this.presenter = articleDetailPresenter;
        this.results = networkUrls;
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        String url = uploadResult.getUrl();
        this.results.add(!URLUtil.isNetworkUrl(url) ? "https:" + url : url);
    }

    @Override
    public void onError(Status status, Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onProgress(long bytesWritten, long totalBytes, boolean done) {
    }
}
