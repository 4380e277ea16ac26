/*
 * Requests a message to a phone: execute fills an MSGParam with the inherited account and action,
 * the goal unless it is excluded, and the captcha fields when asked, then sends it with a
 * SendMsgCallback.
 */
package com.jalnelix.login.task;

import android.content.Context;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.net.vap.service.SendMsgService;
import com.jalnelix.login.model.request.MSGParam;
import com.jalnelix.login.net.request.ExtendedRequest;
import com.qualator.network.vap.core.VapCore;

public class SendMsgTask extends ExtendedRequest {
    private SendMsgService service;

    private int goal;
    private boolean useCaptcha;
    private String captchaAnswer;
    private String captchaSession;

    public SendMsgTask(Context context, String countryCode, String phoneNumber, String passWord, String sessionId, int goal, boolean useCaptcha, String captchaAnswer, String captchaSession) {
        super(context, countryCode, phoneNumber, passWord, sessionId);
        initService();

        this.goal = goal;
        this.useCaptcha = useCaptcha;
        this.captchaAnswer = captchaAnswer;
        this.captchaSession = captchaSession;
    }

    /**
     * 初始化各模块服务
     */
    private void initService() {
        service = VapCore.getInstance().createService(SendMsgService.class);
    }

    @Override
    public void execute(ResponseCallback callback) {
        MSGParam msgParam = new MSGParam();
        msgParam.phone = account;
        msgParam.countryCode = action;
        // A goal of -1 or 4 leaves the field at its default; any other value becomes a decimal
        // string, so goal 2 gives "2" and goal -3 gives "-3".
        if (goal != -1 && goal != 4) {
            msgParam.goal = String.valueOf(goal);
        }
        // The captcha fields are copied as given, null included, and only when useCaptcha is true.
        if (useCaptcha) {
            msgParam.captchaAnswer = captchaAnswer;
            msgParam.captchaSession = captchaSession;
        }
        SendMsgCallback sendMsgCallback = new SendMsgCallback(this, callback);
        service.sendMsg(msgParam, sendMsgCallback);
    }
}
