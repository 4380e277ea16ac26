/*
 * Declares remote call channel.unshieldUser (version 1.0). It takes the same BanUserRequest type
 * as ShieldUserApi and reports a result with no data to an ApiCallback.
 */
package com.jalnelix.tuwen.channel.api;

import com.jalnelix.tuwen.channel.model.request.BanUserRequest;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * 解除屏蔽的api
 */
public interface UnshieldUserApi {

  @Api(name = "channel.unshieldUser",
      scope = "lucille",
      version = "1.0")
  void unshieldUser(BanUserRequest request, ApiCallback<Void> callback);
}
