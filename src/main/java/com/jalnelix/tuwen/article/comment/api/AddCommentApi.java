/*
 * Declares the remote call that adds a comment; the Api annotation binds it to comment.add version
 * 1.1, and the result arrives through the callback.
 */
package com.jalnelix.tuwen.article.comment.api;

import com.jalnelix.tuwen.article.comment.model.request.AddCommentParam;
import com.jalnelix.tuwen.article.comment.model.response.AddCommentResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

public interface AddCommentApi {
    /**
     * 新增评论
     */
    @Api(name = "comment.add", scope = "lucille", version = "1.1")
    void addComment(AddCommentParam param, ApiCallback<AddCommentResponse> callback);
}
