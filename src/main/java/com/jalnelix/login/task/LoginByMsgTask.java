/*
 * Logs in with a phone number and the vcode value. The constructor copies the phone, calling code
 * and token into its own fields. execute builds a LoginByMsgParam from them, adds the captcha
 * fields only when requested, and sends it with a LoginByMsgCallback.
 */
package com.jalnelix.login.task;

import android.content.Context;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.net.vap.service.LoginByMsgService;
import com.jalnelix.login.model.request.LoginByMsgParam;
import com.jalnelix.login.net.request.PhoneRequest;
import com.qualator.network.vap.core.VapCore;

public class LoginByMsgTask extends PhoneRequest {
    private String phone;
    private String countryCode;
    private String vcode;

    private boolean useCaptcha;
    private String captchaAnswer;
    private String captchaSession;

    public LoginByMsgTask(Context context, String callingCode, String phoneNumber, String password, String token, int goal, boolean useCaptcha, String captchaAnswer, String captchaSession) {
        super(context, callingCode, phoneNumber, password, token);
        initService();
        this.phone = phoneNumber;
        this.countryCode = callingCode;
        // The token argument is what execute sends as vcode, and callingCode goes out as
        // countryCode.
        this.vcode = token;

        this.useCaptcha = useCaptcha;
        this.captchaAnswer = captchaAnswer;
        this.captchaSession = captchaSession;
    }

    private void initService() {

    }

    @Override
    public void execute(ResponseCallback callback) {
        LoginByMsgParam loginByMsgParam = new LoginByMsgParam();
        loginByMsgParam.countryCode = countryCode;
        loginByMsgParam.phone = phone;
        loginByMsgParam.vcode = vcode;

        // With useCaptcha false, the captcha answer and session stay unset even if given; with it
        // true, they are copied as they are, null included.
        if (useCaptcha) {
            loginByMsgParam.captchaAnswer = captchaAnswer;
            loginByMsgParam.captchaSession = captchaSession;
        }

        LoginByMsgService service = VapCore.getInstance().createService(LoginByMsgService.class);
        LoginByMsgCallback loginByMsgCallback = new LoginByMsgCallback(this, callback);
        service.loginByMsg(loginByMsgParam, loginByMsgCallback);
    }
}
