/*
 * Request type with a builder that collects sign-in fields and optional captcha data, then turns
 * them into a LoginTask.
 */
package com.jalnelix.login.net.request;

import android.content.Context;

import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.task.LoginTask;

public class EmailRequest extends BaseRequest2 {

    /**
     * Only forwards to BaseRequest2; the builder below does not call this constructor.
     */
    public EmailRequest(Context context, String action, String account, String source, String sessionId) {
        super(context, action, account, source, sessionId);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Context context;
        private String action, account, source, sessionId;
        private String captchaSession, vcode, captchaAnswer;
        private boolean useCaptcha;

        /**
         * Returns a LoginTask, not an EmailRequest. Any field never set arrives as null or false.
         * captchaAnswer comes before captchaSession, and vcode comes last, so the argument order
         * must match the LoginTask constructor.
         */
        public BaseRequest2 build() {
            return new LoginTask(context, action, account, source, sessionId,
                    useCaptcha, captchaAnswer, captchaSession, vcode);
        }

        public Builder setUseCaptcha(boolean useCaptcha) {
            this.useCaptcha = useCaptcha;
            return this;
        }

        public Builder setCaptchaSession(String captchaSession) {
            this.captchaSession = captchaSession;
            return this;
        }

        public Builder setVcode(String vcode) {
            this.vcode = vcode;
            return this;
        }

        public Builder setCaptchaAnswer(String captchaAnswer) {
            this.captchaAnswer = captchaAnswer;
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

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }

}
