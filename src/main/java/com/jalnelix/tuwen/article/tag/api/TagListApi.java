package com.jalnelix.tuwen.article.tag.api;

import com.jalnelix.tuwen.article.tag.model.request.GetActivitiesListParam;
import com.jalnelix.tuwen.article.tag.model.response.OpActivitiesResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * 获取运营活动列表
 */

public interface TagListApi {

    /**
     * 获取运营活动列表
     */
    @Api(name = "tag.list", version = "1.0", scope = "lucille")
    public void getActivitiesList(GetActivitiesListParam param, ApiCallback<OpActivitiesResponse> callback);
}
