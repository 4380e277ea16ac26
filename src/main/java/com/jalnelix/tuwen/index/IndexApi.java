/*
 * Declares one remote call that sends a QueryIndexParam and emits the QueryIndexResponse through
 * an RxJava Observable, described by its Api annotation.
 */
package com.jalnelix.tuwen.index;

import com.jalnelix.tuwen.index.model.request.QueryIndexParam;
import com.jalnelix.tuwen.index.model.response.QueryIndexResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

public interface IndexApi {

    @Api(name = "index", scope = "lucille", version = "1.4")
    Observable<QueryIndexResponse> queryIndex(QueryIndexParam param);

}
