package com.jalnelix.login.net.vap.service;

import com.jalnelix.login.model.request.MSGParam;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * Login service call login.sendMsg of the commonserver scope.
 */
public interface SendMsgService {
    /**
     * Only a Boolean comes back, no login data.
     */
    @Api(name = "login.sendMsg", scope = "commonserver", version = "1.0")
    void sendMsg(MSGParam param, ApiCallback<Boolean> callback);
}
