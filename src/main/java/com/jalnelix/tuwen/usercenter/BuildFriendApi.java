/*
 * Declares the remote call that submits a friend's invitation code under the named service,
 * version 1.0 and scope, with the outcome delivered through the callback.
 */
package com.jalnelix.tuwen.usercenter;

import com.jalnelix.tuwen.usercenter.model.request.BuildFriendRequest;
import com.jalnelix.tuwen.usercenter.model.response.BuildFriendResponse;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

public interface BuildFriendApi {
    @Api(name = "yaoqing.buildFriend", version = "1.0", scope = "lucille")
    public void buildFriend(BuildFriendRequest request, SimpleCallback<BuildFriendResponse> callback);
}
