/*
 * Declares the paged comment-list call, which returns an RxJava Observable of the response rather
 * than taking a callback, so the caller subscribes and chooses threads.
 */
package com.jalnelix.tuwen.article.comment.api;

import com.jalnelix.tuwen.article.comment.model.request.CommentDetailParam;
import com.jalnelix.tuwen.article.comment.model.response.CommentDetailResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

public interface CommentListApi {

    /**
     * 评论列表
     */
    @Api(name = "comment.list", scope = "lucille", version = "1.0")
    Observable<CommentDetailResponse> getCommentList(CommentDetailParam param);
}
