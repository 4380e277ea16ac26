/*
 * Declares the remote call that fetches the user's invitation code and share content, taking no
 * request body and answering through the callback.
 */
package com.jalnelix.tuwen.usercenter;

import com.jalnelix.tuwen.usercenter.model.response.GetInvitationCodeResponse;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

public interface GetInvitationCodeApi {
    @Api(name = "yaoqing.getCode", version = "1.0", scope = "lucille")
    public void getInvitationCode(SimpleCallback<GetInvitationCodeResponse> callback);
}
