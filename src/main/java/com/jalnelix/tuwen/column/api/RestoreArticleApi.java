/*
 * Declares the restore call, which reports its result through a SimpleCallback rather than an
 * Observable.
 */
package com.jalnelix.tuwen.column.api;

import com.jalnelix.tuwen.column.model.request.RequestRestoreArticle;
import com.jalnelix.tuwen.column.model.response.ResponseRestoreArticle;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

/**
 * Brings a deleted article back from the recycle bin.
 */
public interface RestoreArticleApi {
    /**
     * The callback gets the decoded restore response on success, or an error status.
     */
    @Api(name = "article.restore", scope = "lucille", version = "1.0")
    void restoreArticle(RequestRestoreArticle request, SimpleCallback<ResponseRestoreArticle> callback);
}
