/*
 * Declares the remote call that updates an article's attributes; it is sent using the annotation's
 * name, scope and version, and the response arrives through the callback.
 */
package com.jalnelix.tuwen.article.detail.api;

import com.jalnelix.tuwen.article.detail.model.request.UpdateArticleAttrParam;
import com.jalnelix.tuwen.article.detail.model.response.UpdateArticleAttrResponse;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

public interface UpdateArticleAttrApi {
    @Api(name = "article.updateAttr", scope = "lucille", version = "1.1")
    void updateArticleAttr(UpdateArticleAttrParam param, SimpleCallback<UpdateArticleAttrResponse> callback);
}
