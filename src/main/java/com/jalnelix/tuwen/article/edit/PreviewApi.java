/*
 * Declares the remote preview call; the manager obtains it through VapManager.getService and sends
 * it the assembled PreviewArticleRequest.
 */
package com.jalnelix.tuwen.article.edit;

import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

public interface PreviewApi {
    @Api(scope = "lucille", name = "article.preview", version = "1.0")
    Observable<PreviewArticleResponse> preview(PreviewArticleRequest request);

}
