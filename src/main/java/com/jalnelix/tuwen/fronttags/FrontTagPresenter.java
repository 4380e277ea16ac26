/*
 * Loads a tag's articles page by page, and launches sharing with the Context it is given. setTagId
 * must run before the first request, or tagId stays 0. createFirstPageSource and
 * createNextPageSource each build a query through VapManager, and pageNumber records the last page
 * that loaded.
 */
package com.jalnelix.tuwen.fronttags;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnelix.tuwen.fronttags.model.request.GetTagsArticlesParam;
import com.jalnelix.tuwen.fronttags.model.response.GetTagsArticlesResponse;
import com.jalnelix.tuwen.share.ShareLauncher;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

public class FrontTagPresenter extends RefreshLoadMorePresenter<FrontTagView> {

    private int tagId;
    private int pageNumber = 1;
    private Context context;

    public FrontTagPresenter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    protected Class getViewClass() {
        return FrontTagView.class;
    }

    public void setTagId(int id) {
        tagId = id;
    }

    public void share(GetTagsArticlesResponse.ShareInfo shareInfo) {
        // An empty or null description falls back to the title as the share text.
        String content = TextUtils.isEmpty(shareInfo.description) ? shareInfo.title : shareInfo.description;
        String title = shareInfo.title;
        String cover = shareInfo.image;
        ShareLauncher shareLauncher = ShareLauncher.Builder.create(context)
                .setTitle(title)
                .setDescription(content)
                .setImageUrl(cover)
                .setLinkUrl(shareInfo.linkUrl)
                .setStyle(3)
                .build();
        shareLauncher.share();
    }

    @Override
    protected Observable createFirstPageSource() {
        // A refresh restarts paging, so the next-page request after it asks for page 2.
        pageNumber = 1;
        GetTagsArticlesParam param = new GetTagsArticlesParam();
        param.pageNumber = pageNumber;
        param.frontTagId = tagId;
        return VapManager.INSTANCE.getService(FrontTagApi.class).queryArticles(param);
    }

    @Override
    protected Observable createNextPageSource() {
        GetTagsArticlesParam param = new GetTagsArticlesParam();
        // Advances the page counter only once the request succeeds.
        final int nextPage = pageNumber + 1;
        // For example, after page 1 a next-page request asks for page 2. If that request fails,
        // pageNumber stays 1 and a retry asks for page 2 again.
        param.pageNumber = nextPage;
        param.frontTagId = tagId;
        return VapManager.INSTANCE.getService(FrontTagApi.class).queryArticles(param)
                .doOnNext(response -> pageNumber = nextPage);
    }
}
