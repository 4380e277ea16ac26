/*
 * Declares four remote calls in callback style. They share one request type and one response type,
 * so a caller can switch between praise, unpraise, collect and uncollect without changing the
 * parameters it builds.
 */
package com.jalnelix.tuwen.column.collect.api;

import com.jalnelix.tuwen.column.collect.model.request.PraiseAndCollectParam;
import com.jalnelix.tuwen.column.collect.model.response.PraiseAndCollectResponse;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

/**
 * Praising and collecting an article, and taking either back.
 */
public interface PraiseAndCollectApi {
    @Api(name = "article.praise", scope = "lucille", version = "1.0")
    void praise(PraiseAndCollectParam param, SimpleCallback<PraiseAndCollectResponse> callback);

    @Api(name = "article.unpraise", scope = "lucille", version = "1.0")
    void unpraise(PraiseAndCollectParam param, SimpleCallback<PraiseAndCollectResponse> callback);

    @Api(name = "article.collect", scope = "lucille", version = "1.0")
    void collect(PraiseAndCollectParam param, SimpleCallback<PraiseAndCollectResponse> callback);

    @Api(name = "article.uncollect", scope = "lucille", version = "1.0")
    void uncollect(PraiseAndCollectParam param, SimpleCallback<PraiseAndCollectResponse> callback);
}
