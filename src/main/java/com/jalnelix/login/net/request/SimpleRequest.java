/*
 * Request type whose builder turns the base fields into a CountryCodeTask.
 */
package com.jalnelix.login.net.request;

import android.content.Context;

import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.task.CountryCodeTask;

public class SimpleRequest extends BaseRequest2 {

    public SimpleRequest(Context context, String action, String account, String source, String sessionId) {
        super(context, action, account, source, sessionId);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private Context context;
        private String action, account, source, sessionId;

        /**
         * Creates a new CountryCodeTask on each call, so one builder can yield several separate
         * tasks.
         */
        public BaseRequest2 build() {
            return new CountryCodeTask(context, action, account, source, sessionId);
        }
    }

}
