/*
 * Declares the single remote call for a tag's article page. The @Api annotation carries its name,
 * scope and version, and FrontTagPresenter obtains the service from VapManager.
 */
package com.jalnelix.tuwen.fronttags;

import com.jalnelix.tuwen.fronttags.model.request.GetTagsArticlesParam;
import com.jalnelix.tuwen.fronttags.model.response.GetTagsArticlesResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

public interface FrontTagApi {
    @Api(name = "frontTag.articleList", scope = "lucille", version = "1.0")
    Observable<GetTagsArticlesResponse> queryArticles(GetTagsArticlesParam param);
}
