/*
 * Request type whose builder picks one of three tasks by an integer type: registration, WX binding
 * with optional captcha, or password reset. Fields that only one branch uses are ignored by the
 * others.
 */
package com.jalnelix.login.net.request;

import android.content.Context;

import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.task.RegisterTask;
import com.jalnelix.login.task.ResetPasswordTask;
import com.jalnelix.login.task.WXBindTask;

public class StepRequest extends BaseRequest2 {

    public StepRequest(Context context, String action, String account, String source, String sessionId) {
        super(context, action, account, source, sessionId);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Context context;
        private String action, account, source, sessionId;
        /**
         * Read only by the type 3 branch, as are the captcha fields and useCaptcha; the register
         * and reset tasks never receive them.
         */
        private String session;
        private String captchaSession, captchaAnswer;
        private boolean useCaptcha;

        private int type;

        /**
         * Type 1 yields RegisterTask and type 3 yields WXBindTask. Any other value, including the
         * default 0 and 2, yields ResetPasswordTask. For example, setType(3) with session s passes
         * s, useCaptcha, captchaAnswer and captchaSession, in that order, to WXBindTask.
         */
        public BaseRequest2 build() {
            return type == 1 ? new RegisterTask(context, action, account, source, sessionId) :
                   type == 3 ? new WXBindTask(context, action, account, source, sessionId, session,
                                              useCaptcha, captchaAnswer, captchaSession) :
                               new ResetPasswordTask(context, action, account, source, sessionId);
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

        public Builder setType(int type) {
            this.type = type;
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

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setSession(String session) {
            this.session = session;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }

}
