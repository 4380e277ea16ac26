/*
 * Request type whose builder wraps the shared base fields in a RefreshTokenTask.
 */
package com.jalnelix.login.net.request;

import android.content.Context;

import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.task.RefreshTokenTask;

public class QuickRequest extends BaseRequest2 {

    public QuickRequest(Context context, String action, String account, String source, String sessionId) {
        super(context, action, account, source, sessionId);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Context context;
        private boolean enabled = false;
        private String action, account, source, sessionId;

        /**
         * Passes only the five base fields, each with whatever value this builder already holds.
         */
        public BaseRequest2 build() {
            return new RefreshTokenTask(context, action, account, source, sessionId);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }

}
