/*
 * Contract that the music-album detail callbacks drive: they read the preview id, images and
 * template from the view, and push back detail data, preview results, deletion and messages.
 */
package com.jalnelix.tuwen.musicalbum.detail;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.musicalbum.vap.TemplateRespDTO;
import com.jalnelix.tuwen.ui.template.base.BaseView;

import java.util.ArrayList;

public interface ArticleDetailView extends BaseView {
    void finish();

    /**
     * Read by PreviewRequestMapper; an empty value leaves the request's previewId unset.
     */
    String getPreviewId();

    ArrayList<String> getImagePaths();

    TemplateRespDTO.ArticleTemplate getTemplate();

    void onArticleDeleted();

    void showArticleDetail(GetArticleDetailResponse getArticleDetailResponse);

    void showMessage(String message);

    void showPreview(PreviewArticleResponse previewArticleResponse);
}
