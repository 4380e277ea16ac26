/*
 * Refreshes the login token: execute reads the current refresh token from LoginManager at call
 * time, puts it into a RefreshTokenParam under the key refreshToken, and sends it with a
 * RefreshTokenCallback.
 */
package com.jalnelix.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.jalnelix.login.LoginManager;
import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.net.vap.service.RefreshTokenService;
import com.jalnelix.login.model.request.RefreshTokenParam;
import com.jalnelix.login.net.request.QuickRequest;
import com.qualator.network.vap.core.VapCore;

public class RefreshTokenTask extends QuickRequest {
    private RefreshTokenService service;

    public RefreshTokenTask(Context context, String callingCode, String phoneNumber, String password, String token) {
        super(context, callingCode, phoneNumber, password, token);
        initService();
    }

    /**
     * 初始化各模块服务
     */
    private void initService() {
        service = VapCore.getInstance().createService(RefreshTokenService.class);
    }

    @Override
    public void execute(ResponseCallback callback) {
        RefreshTokenParam param = new RefreshTokenParam();
        // Read when execute runs, not in the constructor, so the latest stored value is used.
        String refreshToken = LoginManager.getInstance().getRefreshToken();
        // TextUtils.isEmpty covers both null and ""; in either case the key is left out and the
        // request is sent without it.
        if (!TextUtils.isEmpty(refreshToken)) {
            param.put("refreshToken", refreshToken);
        }
        RefreshTokenCallback refreshTokenCallback = new RefreshTokenCallback(this, callback);
        service.refreshToken(param, refreshTokenCallback);
    }
}
