/*
 * Request type with a builder that gathers message-sending fields (type, goal and captcha data)
 * and hands them to a SendMsgTask.
 */
package com.jalnelix.login.net.request;

import android.content.Context;

import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.task.SendMsgTask;

public class ExtendedRequest extends BaseRequest2 {

    public ExtendedRequest(Context context, String action, String account, String source, String sessionId) {
        super(context, action, account, source, sessionId);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Context context;
        private String action, account, source, sessionId;
        private String goal, captchaAnswer;
        private boolean useCaptcha;
        /**
         * Passed through unchanged, because this builder puts no range on it.
         */
        private int type;

        /**
         * Creates a SendMsgTask from the gathered fields. type is 0 and useCaptcha false when
         * their setters are not called, and goal comes before captchaAnswer in the argument order.
         */
        public BaseRequest2 build() {
            return new SendMsgTask(context, action, account, source, sessionId, type,
                                   useCaptcha, goal, captchaAnswer);
        }

        public Builder setUseCaptcha(boolean useCaptcha) {
            this.useCaptcha = useCaptcha;
            return this;
        }

        public Builder setGoal(String goal) {
            this.goal = goal;
            return this;
        }

        public Builder setCaptchaAnswer(String captchaAnswer) {
            this.captchaAnswer = captchaAnswer;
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

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }
}
