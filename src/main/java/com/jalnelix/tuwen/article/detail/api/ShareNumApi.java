/*
 * Declares the remote call that records a share, returning an RxJava Observable of the response;
 * the annotation supplies the service name, version and scope.
 */
package com.jalnelix.tuwen.article.detail.api;

import com.jalnelix.tuwen.article.detail.model.request.AddShareNumReqDTO;
import com.jalnelix.tuwen.article.detail.model.response.AddShareNumRespDTO;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

/**
 * @brief 添加分享记录
 */
public interface ShareNumApi {
    @Api(name = "channel.addShareNum",version = "1.0",scope = "lucille")
    public Observable<AddShareNumRespDTO> addShareNum(AddShareNumReqDTO reqDTO);
}
