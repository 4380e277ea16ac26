/*
 * Request type whose builder takes a context and a user id and produces a LogoutTask.
 */
package com.jalnelix.login.net.request;

import android.content.Context;

import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.task.LogoutTask;

public class PasswordRequest extends BaseRequest2 {

    public PasswordRequest(Context context, String action, String account, String source, String sessionId) {
        super(context, action, account, source, sessionId);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Context context;
        private String action, account, source, sessionId;
        private String userId;

        /**
         * Builds a LogoutTask with userId last. action, account, source and sessionId are passed
         * exactly as they stand in this builder.
         */
        public BaseRequest2 build() {
            return new LogoutTask(context, action, account, source, sessionId, userId);
        }
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }

}
