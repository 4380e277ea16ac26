/*
 * Declares remote call channel.deleteDynamic (scope lucille, version 1.0). It sends a
 * DelDynamicRequest and reports a result with no data to an ApiCallback.
 */
package com.jalnelix.tuwen.channel.api;

import com.jalnelix.tuwen.channel.model.request.DelDynamicRequest;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * 删除动态api
 */
public interface DeleteDynamicApi {

  @Api(name = "channel.deleteDynamic",
      scope = "lucille",
      version = "1.0")
  void deleteDynamic(DelDynamicRequest request, ApiCallback<Void> callback);
}
