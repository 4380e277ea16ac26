/*
 * Turns a list of article items into the observable for one preview API call. The request is
 * filled from the template given at construction, and from presenter and view state read at the
 * moment apply runs.
 */
package com.jalnelix.tuwen.musicalbum.detail;

import android.text.TextUtils;

import com.jalnelix.tuwen.article.edit.PreviewApi;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.musicalbum.vap.TemplateRespDTO;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class PreviewRequestMapper implements Function {
    final MusicAlbumDetailPresenter presenter;
    final TemplateRespDTO.ArticleTemplate template;

    PreviewRequestMapper(MusicAlbumDetailPresenter musicAlbumDetailPresenter, TemplateRespDTO.ArticleTemplate articleTemplate) {
        this.presenter = musicAlbumDetailPresenter;
        this.template = articleTemplate;
    }

    @Override
    public Object apply(@NonNull Object obj) throws Exception {
        // Raw Function signature: the incoming object must be a List, and its elements are taken
        // as ArticleItem.
        return buildPreviewRequest((List) obj);
    }

    public io.reactivex.ObservableSource<PreviewArticleResponse> buildPreviewRequest(@NonNull List<PreviewArticleRequest.ArticleItem> list) throws Exception {
        PreviewArticleRequest previewArticleRequest = new PreviewArticleRequest();
        previewArticleRequest.bgMusicId = this.template.bgMusicId;
        previewArticleRequest.templateId = Integer.valueOf(this.template.id);
        // The request type is always 1 here.
        previewArticleRequest.type = Integer.valueOf("1");
        previewArticleRequest.frontTagId = this.presenter.frontTagId;
        // A new list is filled, so the request does not hold the caller's list itself.
        previewArticleRequest.contents = new ArrayList();
        previewArticleRequest.contents.addAll(list);
        // previewId is sent only when the view returns a non-empty id; otherwise the field keeps
        // its default.
        if (!TextUtils.isEmpty(this.presenter.getView().getPreviewId())) {
            previewArticleRequest.previewId = this.presenter.getView().getPreviewId();
        }
        return VapManager.INSTANCE.getService(PreviewApi.class).preview(previewArticleRequest);
    }
}
