/*
 * Binds a phone number through WXBindService. The constructor keeps the session and captcha
 * inputs. execute fills a WXBindParam with account, action and session plus exactly one kind of
 * check, then sends it with a WXBindCallback.
 */
package com.jalnelix.login.task;

import android.content.Context;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.net.vap.service.WXBindService;
import com.jalnelix.login.model.request.WXBindParam;
import com.jalnelix.login.net.request.StepRequest;
import com.qualator.network.vap.core.VapCore;

public class WXBindTask extends StepRequest {

    private WXBindService service;

    private String session;
    private boolean useCaptcha;
    private String captchaAnswer;
    private String captchaSession;

    public WXBindTask(Context context, String callingCode, String phoneNumber, String password, String token, String session, boolean useCaptcha, String captchaAnswer, String captchaSession) {
        super(context, callingCode, phoneNumber, password, token);
        this.session = session;
        this.useCaptcha = useCaptcha;
        this.captchaAnswer = captchaAnswer;
        this.captchaSession = captchaSession;
        initService();
    }

    /**
     * 初始化各模块服务
     */
    private void initService() {
        service = VapCore.getInstance().createService(WXBindService.class);
    }

    @Override
    public void execute(ResponseCallback callback) {
        WXBindParam wxBindParam = new WXBindParam();
        // The two checks exclude each other. With useCaptcha true, the captcha answer and session
        // are sent and vcode is left unset. With it false, the inherited sessionId goes as vcode
        // and the captcha fields stay unset.
        if (useCaptcha) {
            wxBindParam.captchaAnswer = captchaAnswer;
            wxBindParam.captchaSession = captchaSession;
        } else {
            wxBindParam.vcode = sessionId;
        }
        wxBindParam.phone = account;
        wxBindParam.countryCode = action;
        // session is the constructor's separate argument, not the inherited sessionId.
        wxBindParam.session = session;
        WXBindCallback wxBindCallback = new WXBindCallback(this, callback);
        service.bind(wxBindParam, wxBindCallback);
    }
}
