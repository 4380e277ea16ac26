/*
 * Handles the network and draft work of the music album detail screen for a view that implements
 * ArticleDetailView. publishImages turns the image list into one preview request and passes the
 * result to PreviewCallback on the main thread. saveDraft writes the current images, template and
 * preview id to DraftManager on an IO thread. It also controls the background music by calling
 * JavaScript in the WebView the activity registers. Delete and detail requests are sent through
 * VapCore services, and dedicated callback classes handle their results.
 */
package com.jalnelix.tuwen.musicalbum.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenvolin.jsbridge.view.WDWebView;
import com.jalnelix.tuwen.article.detail.api.ArticleDetailApi;
import com.jalnelix.tuwen.article.detail.api.DeleteArticleApi;
import com.jalnelix.tuwen.article.detail.model.request.GetArticleDetailParam;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.draft.DraftManager;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.article.model.data.DraftArticleItem;
import com.jalnelix.tuwen.article.model.event.SaveDraftEvent;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.musicalbum.vap.TemplateRespDTO;
import com.jalnelix.tuwen.ui.template.base.BasePresenter;
import com.qualator.network.vap.core.VapCore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicAlbumDetailPresenter extends BasePresenter<ArticleDetailView> {

    private Context context;
    private WDWebView webView;
    String frontTagId;
    /**
     * Zero means no draft id yet; initDraftId assigns one on the first save.
     */
    private long draftId = 0;

    /**
     * Starts as an empty response rather than null; the activity reads share, status and isPublic
     * from it.
     */
    public GetArticleDetailResponse detailResponse = new GetArticleDetailResponse();

    public MusicAlbumDetailPresenter(Context context) {
        super();
        this.context = context;
    }

    public void setFrontTagId(String frontTagId) {
        this.frontTagId = frontTagId;
    }

    public void setWebView(WDWebView webView) {
        this.webView = webView;
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return ArticleDetailView.class;
    }

    public void publishImages(List<String> imagePaths, TemplateRespDTO.ArticleTemplate template) {
        // The loading indicator shows before the chain starts.
        getView().showLoading();
        final int expectedImageSize = imagePaths.size();

        // Each path becomes an image item of type 1, and concatMap keeps the order. buffer with
        // the list's size gathers them into one list, so three paths yield one three-item list and
        // therefore one preview request.
        Observable.fromArray(imagePaths.toArray(new String[0])).
                concatMap(url -> {
                    PreviewArticleRequest.ArticleItem item = new PreviewArticleRequest.ArticleItem();
                    item.type = 1;
                    item.url = url;
                    return Observable.just(item);
                }).
                buffer(expectedImageSize).
                flatMap(new PreviewRequestMapper(this, template)::buildPreviewRequest).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new PreviewCallback(this, nextRequestId()));
    }

    public void saveDraft() {

        // Reads the image paths from the view and builds and saves the draft off the main thread;
        // SaveCallback runs on the main thread afterwards.
        Observable.just(getView().getImagePaths()).
                subscribeOn(Schedulers.io()).
                doOnNext(urlList -> {
                    if (urlList != null) {
                        // The id must be fixed before it is copied into the draft data.
                        initDraftId();
                        TemplateRespDTO.ArticleTemplate template = getView().getTemplate();
                        final DraftArticleData articleData = new DraftArticleData();
                        articleData.setType(1);
                        articleData.setTemplateId(Integer.valueOf(template.id));
                        articleData.setBgMusicId(template.bgMusicId);
                        articleData.setDraftId(draftId);
                        // The preview id is added only once a preview has been built.
                        if (!TextUtils.isEmpty(getView().getPreviewId())) {
                            articleData.setPreviewId(getView().getPreviewId());
                        }

                        List<DraftArticleItem> draftItems = new ArrayList<>();
                        for (String path : urlList) {
                            DraftArticleItem imgItem = new DraftArticleItem();
                            imgItem.setLocalItemType(1);
                            imgItem.setUrl(path);
                            draftItems.add(imgItem);
                        }
                        articleData.setItems(draftItems);

                        // SaveDraftEvent is posted right after the save is queued.
                        DraftManager.INSTANCE.saveDraftAsync(articleData);
                        EventBus.getDefault().post(new SaveDraftEvent());
                    }

                }).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new SaveCallback(this, nextRequestId(), true, true));
    }

    protected void initDraftId() {
        // Keeps an id set by setDraftId or by an earlier save, so repeated saves share one id.
        // Otherwise the current time in milliseconds becomes the id.
        draftId = draftId == 0 ? System.currentTimeMillis() : draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public void pauseBgMusic() {
        if (webView != null) {
            // Calls a page function through a javascript: URL; nothing happens before setWebView.
            webView.loadUrl("javascript:window.pauseBgMusic()");
        }
    }

    public void playBgMusic() {
        if (webView != null) {
            webView.loadUrl("javascript:window.playBgMusic()");
        }
    }

    /**
     * Sends a delete request for the article through DeleteArticleApi.deleteArticle, and
     * DeleteArticleCallback receives the outcome.
     */
    public void loadArticleDetail(String articleId) {
        DeleteArticleApi articleApi = VapCore.getInstance().createService(DeleteArticleApi.class);
        GetArticleDetailParam param = new GetArticleDetailParam();
        param.articleId = articleId;
        articleApi.deleteArticle(param, new DeleteArticleCallback(this));
    }

    /**
     * Fetches the article detail, and GetArticleDetailCallback handles the response.
     */
    public void loadArticleSummary(String articleId) {
        GetArticleDetailParam param = new GetArticleDetailParam();
        param.articleId = articleId;
        VapCore.getInstance().createService(ArticleDetailApi.class).fetchDetail(param, new GetArticleDetailCallback(this));
    }


}
