/*
 * Request type whose builder takes a code and produces a WXLoginTask.
 */
package com.jalnelix.login.net.request;

import android.content.Context;

import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.task.WXLoginTask;

public class SocialRequest extends BaseRequest2 {

    public SocialRequest(Context context, String action, String account, String source, String sessionId) {
        super(context, action, account, source, sessionId);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Context context;
        private String action, account, source, sessionId;
        private String code;

        public BaseRequest2 build() {
            // Passes the code unchanged after the base fields; a builder whose setCode was never
            // called passes null.
            return new WXLoginTask(context, action, account, source, sessionId, code);
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }

}
