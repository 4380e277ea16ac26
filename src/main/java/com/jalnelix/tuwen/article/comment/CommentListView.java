/*
 * The contract the comment list screen implements on top of the refresh/load-more view. It adds
 * callbacks for showing the article detail, load errors, and the outcome of deleting a comment by
 * id.
 */
package com.jalnelix.tuwen.article.comment;

import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLoadMoreView;
import com.jalnelix.vap.android.Status;

/**
 * 评论列表view
 */
public interface CommentListView extends RefreshLoadMoreView {

    void showArticleDetail(GetArticleDetailResponse article); // 显示文章详情
    void showError(Status status); // 错误处理
    void showCommentDeleted(String commentId); //删除评论
    void showDeleteError(Status status); //删除失败
}
