/*
 * Declares remote call channel.listUser (version 1.0). It takes GetChannelDynamicRequest as its
 * request and returns an RxJava Observable of GetChannelUsersResponse.
 */
package com.jalnelix.tuwen.channel.api;

import com.jalnelix.tuwen.channel.model.request.GetChannelDynamicRequest;
import com.jalnelix.tuwen.channel.model.response.GetChannelUsersResponse;
import com.jalnelix.vap.android.Api;

import io.reactivex.Observable;

/**
 * 获取用户列表api
 */
public interface ListUserApi {

  @Api(name = "channel.listUser",
          scope = "lucille",
          version = "1.0")
  Observable<GetChannelUsersResponse> listUser(GetChannelDynamicRequest request);
}
