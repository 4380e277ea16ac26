/*
 * Declares remote call channel.updateDesc (version 1.0). ChannelIntroActivity gets it from
 * VapManager and sends a ChangeChannelDescRequest, and DescUpdateCallback receives the result,
 * which carries no data.
 */
package com.jalnelix.tuwen.channel.api;

import com.jalnelix.tuwen.channel.model.request.ChangeChannelDescRequest;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * 更新频道简介api
 */
public interface UpdateDescApi {
  @Api(name = "channel.updateDesc",
      scope = "lucille",
      version = "1.0")
  void updateDesc(ChangeChannelDescRequest request, ApiCallback<Void> callback);
}
