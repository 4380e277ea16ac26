/*
 * Declares the discover endpoint call: fetchDiscover sends a DiscoverReqDTO and emits the
 * DiscoverRespDTO through an RxJava Observable.
 */
package com.jalnelix.tuwen.discover.newest;

import com.jalnelix.tuwen.model.request.DiscoverReqDTO;
import com.jalnelix.tuwen.model.response.DiscoverRespDTO;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

/**
 * 文章发现API
 *
 */
public interface DiscoverApi {

    @Api(name = "discover", scope = "lucille", version = "1.3")
    Observable<DiscoverRespDTO> fetchDiscover(DiscoverReqDTO requestDTO);
}
