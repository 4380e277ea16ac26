/*
 * Declares remote call channel.recmArticle (scope lucille, version 1.0). It sends a
 * SelectChannelArticleRequest and reports a result with no data to an ApiCallback.
 */
package com.jalnelix.tuwen.channel.api;

import com.jalnelix.tuwen.channel.model.request.SelectChannelArticleRequest;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 *
 * 设置精选文章
 *
 */
public interface RecmArticleApi {
  @Api(name = "channel.recmArticle",
      scope = "lucille",
      version = "1.0")
  void recmArticle(SelectChannelArticleRequest request, ApiCallback<Void> callback);
}
