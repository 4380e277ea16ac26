/*
 * Receives the result of a cover-image upload and writes the returned address into the preview
 * request's cover field. Progress events are ignored, and an error only prints its stack trace.
 */
package com.jalnelix.tuwen.article.edit.plugin.img;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.qualator.upload.UploadCallback;
import com.qualator.upload.model.Status;
import com.qualator.upload.model.UploadResult;

class CoverUploadCallback implements UploadCallback<UploadResult> {
    final PreviewArticleRequest                       request;
    final ArticleImgItemPluginImpl plugin;

    CoverUploadCallback(ArticleImgItemPluginImpl plugin, PreviewArticleRequest request) {
        this.plugin = plugin;
        this.request = request;
    }

    @Override
    public void onProgress(long current, long total, boolean done) {}

    @Override
    public void onError(Status status, Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(UploadResult resp) {
        // A null or empty URL leaves the previous cover address in place.
        if (!TextUtils.isEmpty(resp.getUrl())) {
            String url = resp.getUrl();
            if (!URLUtil.isNetworkUrl(url)) {
                url = "https:" + url;
            }
            request.coverImgUrl = url;
        }
    }
}
