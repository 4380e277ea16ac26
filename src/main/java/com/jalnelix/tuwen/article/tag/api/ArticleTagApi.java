/*
 * Declares the remote call that tags an article into an activity; the Boolean result arrives
 * through the callback.
 */
package com.jalnelix.tuwen.article.tag.api;

import com.jalnelix.tuwen.article.tag.model.request.AttendActivityParam;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

public interface ArticleTagApi {

    @Api(name = "article.tagArticle", version = "1.0", scope = "lucille")
    void attendActivity(AttendActivityParam param, ApiCallback<Boolean> callback);
}
