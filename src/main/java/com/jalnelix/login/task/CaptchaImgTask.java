/*
 * Requests a captcha image. The constructor obtains the service and keeps the session id. execute
 * builds a CaptchaImgParam carrying only that id and sends it with a CaptchaImgCallback, which
 * relays the outcome to the caller.
 */
package com.jalnelix.login.task;

import android.content.Context;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.net.vap.service.CaptchaImgService;
import com.jalnelix.login.model.request.CaptchaImgParam;
import com.jalnelix.login.net.request.TokenRequest;
import com.qualator.network.vap.core.VapCore;

public class CaptchaImgTask extends TokenRequest {

    private CaptchaImgService service;
    /**
     * Session id given to the constructor; the one value execute puts into the request.
     */
    private String sessionId2;

    public CaptchaImgTask(Context context, String callingCode, String phoneNumber, String password, String token, String sessionId) {
        super(context, callingCode, phoneNumber, password, token);
        initService();
        this.sessionId2 = sessionId;
    }

    /**
     * 初始化各模块服务
     */
    private void initService() {
        service = VapCore.getInstance().createService(CaptchaImgService.class);
    }

    @Override
    public void execute(ResponseCallback callback) {
        CaptchaImgParam param = new CaptchaImgParam();
        param.sessionId = sessionId2;
        CaptchaImgCallback captchaImgCallback = new CaptchaImgCallback(this,callback);
        service.getCaptchaImg(param,captchaImgCallback);
    }
}
