/*
 * Base request holding the context, action, account, source and session id that each request type
 * here passes to its constructor.
 */
package com.jalnelix.login.request;

import android.content.Context;

import com.jalnelix.login.callback.ResponseCallback;

public class BaseRequest2 {

    protected String action;

    protected String account;

    protected String source;

    protected String sessionId;

    protected Context context;

    public BaseRequest2(Context context, String action, String account, String source, String sessionId) {
        this.context = context;
        this.action = action;
        this.account = account;
        this.source = source;
        this.sessionId = sessionId;
    }

    /**
     * Empty body here: calling execute on a plain BaseRequest2 does nothing and never invokes the
     * callback. Any work happens only when the runtime class overrides this method.
     */
    public void execute(ResponseCallback callback) {}

}
