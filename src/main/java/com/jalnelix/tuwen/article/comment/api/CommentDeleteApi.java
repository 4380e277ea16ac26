/*
 * Declares the remote call that deletes one comment; it reports through a VapCallback typed Void,
 * so success carries no payload.
 */
package com.jalnelix.tuwen.article.comment.api;

import com.jalnelix.tuwen.article.comment.model.request.DeleteCommentParam;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.VapCallback;

public interface CommentDeleteApi {

    /**
     * 删除评论
     */
    @Api(name = "comment.delete", scope = "lucille", version = "1.0")
    void deleteComment(DeleteCommentParam param, VapCallback<Void> callback);
}
