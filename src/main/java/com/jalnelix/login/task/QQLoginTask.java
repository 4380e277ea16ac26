/*
 * Logs in with QQ credentials. The constructor stores the openId, access token and expiry value it
 * is given and obtains the QQLoginService. execute copies those three values into a QQLoginParam
 * and sends it with a QQLoginCallback.
 */
package com.jalnelix.login.task;

import android.content.Context;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.net.vap.service.QQLoginService;
import com.jalnelix.login.model.request.QQLoginParam;
import com.jalnelix.login.net.request.ResetRequest;
import com.qualator.network.vap.core.VapCore;

public class QQLoginTask extends ResetRequest {
    private QQLoginService service;

    private String openId;
    private String accessToken;
    /**
     * Kept as a String and sent as given, with no parsing or checks.
     */
    private String expiresIn;

    public QQLoginTask(Context context, String accountType, String accountId, String password, String token, String openId, String accessToken, String expiresIn) {
        super(context, accountType, accountId, password, token);

        this.openId = openId;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;

        initService();
    }

    /**
     * 初始化各模块服务
     */
    private void initService() {
        service = VapCore.getInstance().createService(QQLoginService.class);
    }

    @Override
    public void execute(ResponseCallback callback) {
        // execute reads none of the inherited constructor arguments; only the three stored values
        // go into the request.
        QQLoginParam param = new QQLoginParam();
        param.openId = openId;
        param.accessToken = accessToken;
        param.expiresIn = expiresIn;

        QQLoginCallback qqLoginCallback = new QQLoginCallback(this, callback);

        service.qqLogin(param, qqLoginCallback);
    }
}
