/*
 * Declares remote call channel.listDynamic at version 1.1, while its sibling calls use 1.0. It
 * returns an RxJava Observable of GetChannelDynamicResponse, the type
 * ChannelHeadLayout.ChannelHeadInfo is built from.
 */
package com.jalnelix.tuwen.channel.api;

import com.jalnelix.tuwen.channel.model.request.GetChannelDynamicRequest;
import com.jalnelix.tuwen.channel.model.response.GetChannelDynamicResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

/**
 * 获取频道动态api
 */
public interface ListDynamicApi {

  @Api(name = "channel.listDynamic",
      scope = "lucille",
      version = "1.1")
  Observable<GetChannelDynamicResponse> listDynamic(GetChannelDynamicRequest request);
}
