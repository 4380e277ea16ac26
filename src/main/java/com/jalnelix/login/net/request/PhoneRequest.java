/*
 * Request type whose builder gathers phone-message sign-in fields, a verify type and optional
 * captcha data, and produces a LoginByMsgTask.
 */
package com.jalnelix.login.net.request;

import android.content.Context;

import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.task.LoginByMsgTask;

public class PhoneRequest extends BaseRequest2 {

    public PhoneRequest(Context context, String action, String account, String source, String sessionId) {
        super(context, action, account, source, sessionId);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Context context;
        private String action, account, sessionId;
        private String captchaSession, captchaAnswer;
        private int verifyType;
        private boolean useCaptcha;

        /**
         * Passes an empty string as source because this builder keeps no source field. verifyType
         * is 0 and useCaptcha false unless set, and captchaAnswer comes before captchaSession in
         * the arguments.
         */
        public BaseRequest2 build() {
            return new LoginByMsgTask(context, action, account, "", sessionId,
                                      verifyType, useCaptcha, captchaAnswer, captchaSession);
        }

        public Builder setUseCaptcha(boolean useCaptcha) {
            this.useCaptcha = useCaptcha;
            return this;
        }

        public Builder setCaptchaAnswer(String captchaAnswer) {
            this.captchaAnswer = captchaAnswer;
            return this;
        }


        public Builder setCaptchaSession(String captchaSession) {
            this.captchaSession = captchaSession;
            return this;
        }

        /**
         * Forwarded unchanged to LoginByMsgTask, because the builder does not check its value.
         */
        public Builder setVerifyType(int verifyType) {
            this.verifyType = verifyType;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }

}
