/*
 * Declares the remote call that fetches the font list as an RxJava Observable of the list
 * response.
 */
package com.jalnelix.tuwen.font;

import com.jalnelix.tuwen.font.model.response.GetFontListResponse;
import com.jalnelix.vap.android.Api;

public interface FontListApi {

    @Api(scope = "lucille", name = "article.getFontList", version = "1.0")
    io.reactivex.Observable<GetFontListResponse> fetchFontList();
}
