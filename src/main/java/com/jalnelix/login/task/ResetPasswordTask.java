/*
 * Resets an account password: execute builds a RegisterOrResetParam from the inherited fields,
 * with two password forms from PasswordCrypto, and sends it through RegisterOrResetService.reset
 * with a ResetPasswordCallback.
 */
package com.jalnelix.login.task;

import android.content.Context;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.net.vap.service.RegisterOrResetService;
import com.jalnelix.login.util.PasswordCrypto;
import com.jalnelix.login.model.request.RegisterOrResetParam;
import com.jalnelix.login.net.request.StepRequest;
import com.qualator.network.vap.core.VapCore;

public class ResetPasswordTask extends StepRequest {

    /* 重置密码使用的服务模块 */
    private RegisterOrResetService service;

    private static int counter = 0;

    /**
     * 创建重置密码请求
     *
     * @param callingCode       国家代码
     * @param phoneNumber       手机号
     * @param password          密码
     * @param sessionId         短信验证码
     */
    public ResetPasswordTask(Context context, String callingCode, String phoneNumber, String password, String sessionId) {
        super(context, callingCode, phoneNumber, password, sessionId);
        initService();
    }

    /**
     * 初始化各模块服务
     */
    private void initService() {
        service = VapCore.getInstance().createService(RegisterOrResetService.class);
    }

    @Override
    public void execute(ResponseCallback callback) {
        RegisterOrResetParam param = new RegisterOrResetParam();
        // sessionId goes out as vcode, action as countryCode and account as phone.
        param.vcode = sessionId;
        param.countryCode = action;
        param.phone = account;
        // The password travels only in these two derived forms, both recomputed from source on
        // each call.
        param.passwordb = PasswordCrypto.toPasswordB(source);
        param.passwords = PasswordCrypto.toPasswordS(source);
        param.version = "2";
        ResetPasswordCallback resetPasswordCallback = new ResetPasswordCallback(this, callback);
        // RegisterTask builds the same param; calling reset instead of register is what makes this
        // a reset rather than a registration.
        service.reset(param, resetPasswordCallback);
    }
}
