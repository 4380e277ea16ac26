/*
 * Request type whose builder takes one extra string and produces a CaptchaImgTask.
 */
package com.jalnelix.login.net.request;

import android.content.Context;

import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.task.CaptchaImgTask;

public class TokenRequest extends BaseRequest2 {

    public TokenRequest(Context context, String action, String account, String source, String sessionId) {
        super(context, action, account, source, sessionId);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Context context;
        private String action, account, source, sessionId;
        private String extra;

        public BaseRequest2 build() {
            // extra goes last, after the four base strings; a builder never given extra passes
            // null.
            return new CaptchaImgTask(context, action, account, source, sessionId, extra);
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }
    }

}
