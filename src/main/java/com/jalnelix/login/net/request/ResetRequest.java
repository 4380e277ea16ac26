/*
 * Request type whose builder takes an open id, an access token and an expiry, and produces a
 * QQLoginTask.
 */
package com.jalnelix.login.net.request;

import android.content.Context;

import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.task.QQLoginTask;

public class ResetRequest extends BaseRequest2 {

    public ResetRequest(Context context, String action, String account, String source, String sessionId) {
        super(context, action, account, source, sessionId);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Context context;
        private String action, account, source, sessionId;
        private String openId, accessToken, expiresIn;

        /**
         * Forwards openId, accessToken and expiresIn in that order after the base fields.
         * expiresIn stays a String here, with no parsing or checks, so any value passes through.
         */
        public BaseRequest2 build() {
            return new QQLoginTask(context, action, account, source, sessionId,
                                   openId, accessToken, expiresIn);
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setExpiresIn(String expiresIn) {
            this.expiresIn = expiresIn;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }

}
