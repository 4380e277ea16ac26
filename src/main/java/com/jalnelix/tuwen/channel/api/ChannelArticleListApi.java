/*
 * Declares remote call frontTag.articleList (version 1.0), which returns an RxJava Observable of
 * GetChannelArticleResponse for a GetChannelArticleRequest. WeekHotArticlesApi binds the same call
 * name to other types.
 */
package com.jalnelix.tuwen.channel.api;

import com.jalnelix.tuwen.channel.model.request.GetChannelArticleRequest;
import com.jalnelix.tuwen.channel.model.response.GetChannelArticleResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

/**
 * 获取频道文章信息api
 */
public interface ChannelArticleListApi {

  @Api(name = "frontTag.articleList",
      scope = "lucille",
      version = "1.0")
  Observable<GetChannelArticleResponse> listChannelArticles(GetChannelArticleRequest request);
}
