/*
 * Declares remote call channel.addUser (scope lucille, version 1.0). It sends an
 * AddUserToChannelRequest and reports a result with no data to an ApiCallback.
 */
package com.jalnelix.tuwen.channel.api;

import com.jalnelix.tuwen.channel.model.request.AddUserToChannelRequest;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * 频道添加用户api
 */

public interface AddUserApi {

  @Api(name = "channel.addUser",
      scope = "lucille",
      version = "1.0")
  void addUser(AddUserToChannelRequest request, ApiCallback<Void> callback);
}
