/*
 * Logs a user out. The constructor keeps the user id and obtains the LogoutService. execute sends
 * a LogoutParam holding only that id and reports the result through a LogoutCallback.
 */
package com.jalnelix.login.task;

import android.content.Context;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.net.vap.service.LogoutService;
import com.jalnelix.login.model.request.LogoutParam;
import com.jalnelix.login.net.request.PasswordRequest;
import com.qualator.network.vap.core.VapCore;

public class LogoutTask extends PasswordRequest {
    private LogoutService service;

    /**
     * The only value sent; execute reads no other constructor argument.
     */
    private String userId;

    public LogoutTask(Context context, String callingCode, String phoneNumber, String password, String token, String userId) {
        super(context, callingCode, phoneNumber, password, token);

        this.userId = userId;

        // Called after userId is set, though obtaining the service does not depend on it.
        initService();
    }

    /**
     * 初始化各模块服务
     */
    private void initService() {
        service = VapCore.getInstance().createService(LogoutService.class);
    }

    @Override
    public void execute(ResponseCallback callback) {
        LogoutParam param = new LogoutParam();
        param.userId = userId;

        LogoutCallback logoutCallback = new LogoutCallback(this, callback);
        service.logout(param, logoutCallback);
    }
}
