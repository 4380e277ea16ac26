/*
 * Supplies the comment list screen with paged comments for the refresh/load-more base class, the
 * article detail, and comment deletion. Comment pages come back as RxJava observables built in
 * createFirstPageSource and createNextPageSource. Article detail and deletion use callback objects
 * that report back through getView(). The article id and the page counter are shared state:
 * refresh updates the id before the base class asks for the first page, and the first page resets
 * the counter that later pages advance.
 */
package com.jalnelix.tuwen.article.comment;

import android.support.annotation.NonNull;

import com.jalnelix.tuwen.article.comment.api.CommentListApi;
import com.jalnelix.tuwen.article.comment.api.CommentDeleteApi;
import com.jalnelix.tuwen.article.comment.model.request.CommentDetailParam;
import com.jalnelix.tuwen.article.comment.model.request.DeleteCommentParam;
import com.jalnelix.tuwen.article.detail.api.ArticleDetailApi;
import com.jalnelix.tuwen.article.detail.model.request.GetArticleDetailParam;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMorePresenter;
import com.jalnelix.tuwen.vap.widget.VapManager;
import com.qualator.network.vap.core.VapCore;

public class CommentListPresenter extends RefreshLoadMorePresenter<CommentListView> {

    private String articleId;

    /**
     * This page counter is shared by createFirstPageSource and createNextPageSource, and it is
     * reset to 1 whenever the first page is requested.
     */
    private int currentPage;

    public CommentListPresenter(String id) {
        articleId = id;
    }

    //刷新评论列表
    public void refresh(boolean firstPage, boolean fromCache, String id) {
        // Set before refreshData so that the page sources built from it query the new article.
        this.articleId = id;
        super.refreshData(firstPage, fromCache);
    }


    //加载文章详情
    public void loadArticleDetail(String id) {
        GetArticleDetailParam param = new GetArticleDetailParam();
        param.articleId = id;
        // The result reaches the view through ArticleDetailCallback, which skips delivery when
        // getView returns null.
        VapCore.getInstance().createService(ArticleDetailApi.class).fetchDetail(param, new ArticleDetailCallback(this));
    }

    @NonNull
    @Override
    protected Class getViewClass() {
        return CommentListView.class;
    }

    /**
     * Always requests page 1 for the current articleId. It resets currentPage as soon as the
     * request is built, without waiting for the response, so a following load-more asks for page
     * 2.
     */
    @Override
    protected io.reactivex.Observable createFirstPageSource() {
        CommentDetailParam param = new CommentDetailParam();
        param.pageNumber = 1;
        currentPage = 1;
        param.articleId = articleId;
        return VapManager.INSTANCE.getService(CommentListApi.class).getCommentList(param);
    }

    @Override
    protected io.reactivex.Observable createNextPageSource() {
        CommentDetailParam param = new CommentDetailParam();
        // After page 1 the next requests ask for 2, then 3. The counter moves only once a page
        // arrives, so a failed page is retried rather than skipped.
        final int nextPage = currentPage + 1;
        param.pageNumber = nextPage;
        param.articleId = articleId;
        return VapManager.INSTANCE.getService(CommentListApi.class).getCommentList(param)
                .doOnNext(response -> currentPage = nextPage);
    }

    //删除评论
    public void deleteComment(String commentId) {
        DeleteCommentParam deleteCommentParam = new DeleteCommentParam();
        deleteCommentParam.commentId = commentId;
        // The comment id is handed to the callback so that a success can tell the view which
        // comment was deleted.
        VapCore.getInstance().createService(CommentDeleteApi.class).deleteComment(deleteCommentParam, new DeleteCommentCallback(
                this, commentId));
    }
}
