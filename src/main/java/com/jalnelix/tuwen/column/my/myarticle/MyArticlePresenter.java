/*
 * Loads the signed-in user's articles page by page through the caching refresh and load-more
 * template of SupportCachePresenter, and sends category, delete and detail requests for the view.
 * The template gets its queries from createFirstPageSource and createNextPageSource and passes
 * each result to onDataLoaded; pageNumber tracks the next page to fetch and userCateId filters by
 * category. loadData fetches the categories and refreshes only when logged in, and otherwise shows
 * null data. Delete and detail results go to callbacks that reach the view through getView.
 */
package com.jalnelix.tuwen.column.my.myarticle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.article.detail.api.ArticleDetailApi;
import com.jalnelix.tuwen.article.detail.api.DeleteArticleApi;
import com.jalnelix.tuwen.article.detail.model.request.GetArticleDetailParam;
import com.jalnelix.tuwen.column.api.ColumnApi;
import com.jalnelix.tuwen.column.model.request.QueryArticleParam;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.SupportCachePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.qualator.network.vap.core.VapCore;

public class MyArticlePresenter extends SupportCachePresenter<MyArticleView> {

    private Context context;
    /**
     * Next page to request: reset to 1 whenever the first page is requested and advanced after
     * each non-local load, so it is 2 once the first page has arrived.
     */
    private int pageNumber = 1;
    /**
     * 0 means no category filter; the first page sends it only when it is above 0.
     */
    private int userCateId = 0;
    private QueryArticleResponse response;
    /**
     * -1 until an unfiltered load reports a total; reset to -1 each time an unfiltered first page
     * is requested.
     */
    private int articleCount = -1;

    public MyArticlePresenter(Context context) {
        this.context = context;
    }

    public void setUserCateId(int userCateId) {
        this.userCateId = userCateId;
    }

    public void refreshData(boolean hasCache, boolean onlyFromLocal) {
        super.refreshData(hasCache, onlyFromLocal);
    }

    public void loadData(boolean hasCache, boolean onlyFromLocal) {
        if(AccountManager.isLoggedIn()){
            loadMyArticles();
            super.refreshData(hasCache, onlyFromLocal);
        } else {
            getView().showData(null);
        }
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return MyArticleView.class;
    }

    @Override
    protected io.reactivex.Observable createFirstPageSource() {
        QueryArticleParam queryArticleParam = new QueryArticleParam();
        if (userCateId > 0) {
            queryArticleParam.userCateId = userCateId;
        } else {
            articleCount = -1;
        }
        queryArticleParam.pageNumber = 1;
        pageNumber = 1;
        return VapManager.INSTANCE.getService(ColumnApi.class).querySelfArticles(queryArticleParam);
    }

    @Override
    protected io.reactivex.Observable createNextPageSource() {
        // Next pages keep the first page's category, so a filtered list pages on within it.
        QueryArticleParam queryArticleParam = new QueryArticleParam();
        queryArticleParam.userCateId = userCateId;
        queryArticleParam.pageNumber = pageNumber;
        return VapManager.INSTANCE.getService(ColumnApi.class).querySelfArticles(queryArticleParam);
    }

    @Override
    protected void onDataLoaded(Object data, boolean currentLoadMore, boolean loadingFromLocal) {
        // Only an unfiltered result updates the total shown, so a category's count never replaces
        // it. When the response names a category, a toast shows its name and count, for example
        // "Travel" with articleCount 12 gives "Travel 12篇".
        super.onDataLoaded(data, currentLoadMore, loadingFromLocal);
        if(data instanceof QueryArticleResponse) {
            response = (QueryArticleResponse) data;
            int queryArticleAllCount = ((QueryArticleResponse) data).authorInfo.articleCount;
            if (queryArticleAllCount >= 0 && userCateId == 0) {
                articleCount = queryArticleAllCount;
                getView().showArticleCount(queryArticleAllCount);
            }

            if (response.userCate != null && !TextUtils.isEmpty(response.userCate.name)) {
                String toast = response.userCate.name + " " + response.authorInfo.articleCount + "篇";
                getView().showToast(toast);
            }
        }
        // Cached data does not advance the page, so the next network request still asks for the
        // page after the last one fetched.
        if (!loadingFromLocal) {
            pageNumber++;
        }
    }

    @Override
    protected String getCacheKey() {
        // The same key is used whatever userCateId is set.
        return getClass().getSimpleName();
    }

    @Override
    protected boolean isEmptyData(Object response) {
        return response instanceof QueryArticleResponse && !((QueryArticleResponse) response).nextPage
                && (((QueryArticleResponse) response).items == null || ((QueryArticleResponse) response).items.size() == 0);
    }

    public void loadMyArticles() {
        // Category items go to the view only when both the response and its items are non-null.
        VapManager.INSTANCE.getService(ColumnApi.class).queryMyCategories()
                .subscribe((response) -> {
                    if(response != null && response.items != null){
                        getView().showCategories(response.items);
                    }
                });
    }

    /**
     * The id goes both into the request and to the callback, which passes it back to the view on
     * success.
     */
    public void deleteArticle(String deleteArticleId){
        GetArticleDetailParam param = new GetArticleDetailParam();
        param.articleId = deleteArticleId;
        VapCore.getInstance().createService(DeleteArticleApi.class).deleteArticle(param, new DeleteArticleCallback(this, deleteArticleId));
    }

    public void fetchArticleDetail(String articleId){
        GetArticleDetailParam param = new GetArticleDetailParam();
        param.articleId = articleId;
        VapCore.getInstance().createService(ArticleDetailApi.class).fetchDetail(param, new ArticleDetailCallback(this));
    }

}
