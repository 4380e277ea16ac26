/*
 * Loads the recycle bin's deleted articles page by page through the refresh/load-more template,
 * and sends restore requests. The template calls createFirstPageSource on refresh and
 * createNextPageSource for each further page. Both query deleteArticles and share pageNumber,
 * which the first page resets to 1 and each arrived next page advances. A logged-out user gets
 * showData(null) without any request. Restore results reach the view through RestoreCallback.
 */
package com.jalnelix.tuwen.column.my.recyclebin;

import android.support.annotation.NonNull;

import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.column.api.ColumnApi;
import com.jalnelix.tuwen.column.api.RestoreArticleApi;
import com.jalnelix.tuwen.column.model.request.QueryArticleParam;
import com.jalnelix.tuwen.column.model.request.RequestRestoreArticle;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;

import io.reactivex.Observable;

public class RecycleBinPresenter extends RefreshLoadMorePresenter<RecycleBinView> {

    /**
     * The last page that arrived; it is back to 1 after every refresh.
     */
    private int pageNumber = 1;

    /**
     * Loads without the login check that refreshData() applies.
     */
    public void reloadUnchecked(boolean showLoading, boolean append) {
        super.refreshData(showLoading, append);
    }

    /**
     * 若未登录，直接置空，不发请求
     */
    @Override
    public void refreshData(boolean showLoading, boolean append) {
        if(AccountManager.isLoggedIn()){
            super.refreshData(showLoading, append);
        } else {
            // When logged out, null goes to showData in place of a network result.
            getView().showData(null);
        }
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return RecycleBinView.class;
    }

    @Override
    protected Observable createFirstPageSource() {
        QueryArticleParam param = new QueryArticleParam();
        param.pageNumber = 1;
        // Reset so that the first next page after a refresh asks for page 2, whatever was loaded
        // before.
        pageNumber = 1;
        return VapManager.INSTANCE.getService(ColumnApi.class).deleteArticles(param);
    }

    @Override
    protected Observable createNextPageSource() {
        QueryArticleParam param = new QueryArticleParam();
        // The page number goes up only once the page arrives, so a failed page is asked for again.
        final int nextPage = pageNumber + 1;
        param.pageNumber = nextPage;
        return VapManager.INSTANCE.getService(ColumnApi.class).deleteArticles(param)
                .doOnNext(response -> pageNumber = nextPage);
    }

    /**
     * The outcome reaches the view only through RestoreCallback, which keeps this presenter and
     * the id.
     */
    public void restoreArticle(String articleId) {
        RestoreArticleApi api = VapManager.INSTANCE.getService(RestoreArticleApi.class);
        RequestRestoreArticle request = new RequestRestoreArticle();
        request.articleId = articleId;
        api.restoreArticle(request, new RestoreCallback(this, articleId));
    }

    @Override
    protected boolean isEmptyData(Object result) {
        // Counts as empty only when the response reports no next page and its items are null or
        // empty; a result of any other type never counts as empty.
        return (result instanceof QueryArticleResponse)
                && !((QueryArticleResponse) result).nextPage
                && (((QueryArticleResponse) result).items == null || ((QueryArticleResponse) result).items.size() == 0);
    }
}
