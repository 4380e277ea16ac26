/*
 * Declares remote call frontTag.articleList (version 1.0), which takes a GetWeekHotArticlesParam
 * and returns an RxJava Observable of GetWeekHotArticlesResponse. ChannelArticleListApi maps the
 * same call name to other types.
 */
package com.jalnelix.tuwen.channel.api;

import com.jalnelix.tuwen.channel.main.weekhot.GetWeekHotArticlesParam;
import com.jalnelix.tuwen.channel.main.weekhot.GetWeekHotArticlesResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

/**
 * 本周热点文章列表api
 */
public interface WeekHotArticlesApi {

    @Api(name = "frontTag.articleList",
            scope = "lucille",
            version = "1.0")
    Observable<GetWeekHotArticlesResponse> listWeekHotArticles(GetWeekHotArticlesParam param);
}
