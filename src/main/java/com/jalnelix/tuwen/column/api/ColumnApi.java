/*
 * Declares the remote article-list calls as annotated interface methods. A service proxy built
 * from the interface, as VapManager.getService does in ColumnPresenter, turns each @Api name into
 * a request and emits the decoded response as an Observable.
 */
package com.jalnelix.tuwen.column.api;

import com.jalnelix.tuwen.column.model.request.QueryArticleParam;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.vap.android.Api;

import java.io.Serializable;
import java.util.List;

import io.reactivex.Observable;

/**
 * Article lists of a column: an author's articles, the user's own ones and their categories, and
 * the user's deleted ones.
 */
public interface ColumnApi {
    @Api(name = "article.userArticleList", scope = "lucille", version = "1.0")
    Observable<QueryArticleResponse> queryArticles(QueryArticleParam param);

    @Api(name = "article.myArticleList", scope = "lucille", version = "1.0")
    Observable<QueryArticleResponse> querySelfArticles(QueryArticleParam param);

    @Api(name = "user.myCateList", scope = "lucille", version = "1.0")
    Observable<CategoriesResponse> queryMyCategories();

    /**
     * Calls article.deletedList with the same paging parameters as the other lists and returns the
     * same response type.
     */
    @Api(name = "article.deletedList", scope = "lucille", version = "1.0")
    Observable<QueryArticleResponse> deleteArticles(QueryArticleParam param);

    /**
     * Wraps the category list that queryMyCategories returns.
     */
    class CategoriesResponse implements Serializable {
        public List<QueryArticleResponse.UserCate> items;
    }
}
