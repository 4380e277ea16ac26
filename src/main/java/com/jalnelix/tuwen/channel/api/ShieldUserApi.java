/*
 * Declares remote call channel.shieldUser (version 1.0). It sends a BanUserRequest, the same type
 * UnshieldUserApi takes, and reports a result with no data to an ApiCallback.
 */
package com.jalnelix.tuwen.channel.api;

import com.jalnelix.tuwen.channel.model.request.BanUserRequest;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * 屏蔽用户api
 */
public interface ShieldUserApi {

  @Api(name = "channel.shieldUser",
      scope = "lucille",
      version = "1.0")
  void shieldUser(BanUserRequest request, ApiCallback<Void> callback);
}
