/*
 * Static entry point that runs a request by calling the request's own execute with the given
 * callback.
 */
package com.jalnelix.login.request;

import com.jalnelix.login.callback.ResponseCallback;

public class RequestExecutor {

    public static void execute(BaseRequest2 request, ResponseCallback callback) {
        request.execute(callback);
    }

}
