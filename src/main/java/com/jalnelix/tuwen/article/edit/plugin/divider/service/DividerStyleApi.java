/*
 * Declares the remote call that takes a divider style request and emits the style list response
 * through an RxJava Observable.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider.service;

import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

public interface DividerStyleApi {
    @Api(name = "article.dividerStyleList", scope = "lucille", version = "1.0")
    Observable<DividerStyleListRespDTO> fetchStyleList(DividerStyleListReqDTO dividerStyleListReqDTO);
}
