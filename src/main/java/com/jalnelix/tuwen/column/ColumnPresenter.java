/*
 * Pages through one author's articles for a refresh/load-more list and builds a share sheet for
 * the column. loadByAuthor must be called first, because it stores the author id that every query
 * sends; the base class then asks for the first-page or next-page source. pageNumber moves only
 * when a page's response arrives, so a load-more that fails leaves it where it was, and the next
 * attempt asks for the same page again.
 */
package com.jalnelix.tuwen.column;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.column.api.ColumnApi;
import com.jalnelix.tuwen.column.model.request.QueryArticleParam;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.share.ShareLauncher;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads an author's articles page by page and shares the column.
 */
public class ColumnPresenter extends RefreshLoadMorePresenter<ColumnView> {
    private final Context context;
    private String authorId;
    /**
     * The last page that loaded successfully; starts at 1.
     */
    private int pageNumber = 1;

    public ColumnPresenter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return ColumnView.class;
    }

    public void loadByAuthor(boolean cacheable, boolean showLoadingUI, String authorId) {
        this.authorId = authorId;
        refreshData(cacheable, showLoadingUI);
    }

    @Override
    protected Observable<Object> createFirstPageSource() {
        // Reset at once, so a refresh restarts from page 1 even after earlier load-mores moved the
        // counter on.
        pageNumber = 1;
        return query(pageNumber);
    }

    @Override
    protected Observable<Object> createNextPageSource() {
        // With pageNumber 3 this asks for page 4; pageNumber becomes 4 only once that response
        // arrives.
        return query(pageNumber + 1);
    }

    private Observable<Object> query(int page) {
        QueryArticleParam param = new QueryArticleParam();
        param.authorId = authorId;
        param.pageNumber = page;
        // doOnNext runs before the switch to the main thread, on the thread that delivered the
        // response; the map widens the type to the Observable<Object> the base class expects.
        return VapManager.INSTANCE.getService(ColumnApi.class).queryArticles(param)
                .doOnNext(response -> pageNumber = page)
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> (Object) response);
    }

    public void shareArticle(QueryArticleResponse response) {
        // With no share data there is nothing to show, so the call does nothing.
        if (response == null || response.share == null) {
            return;
        }
        ShareLauncher.Builder.create(context)
                .setTitle(response.share.title)
                .setDescription(response.share.description)
                .setImageUrl(response.share.image)
                .setLinkUrl(response.share.linkUrl)
                .setStyle(3)
                .build()
                .share();
    }
}
