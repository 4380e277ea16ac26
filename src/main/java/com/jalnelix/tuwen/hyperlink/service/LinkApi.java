/*
 * Remote calls for the link feature: resolveLink sends a request and reports through a callback,
 * while fetchLinkIntro takes no arguments and returns an RxJava Observable.
 */
package com.jalnelix.tuwen.hyperlink.service;

import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

import io.reactivex.Observable;

public interface LinkApi {
    @Api(name = "article.resolveLink", scope = "lucille", version = "1.1")
    void resolveLink(ReqResolveLink req, ApiCallback<RespResolveLink> cb);

    @Api(name = "article.linkIntro", scope = "lucille", version = "1.0")
    Observable<RespLinkIntro> fetchLinkIntro();
}
