/*
 * Holds the context, url, form fields and method that HttpUtil.execute reads through the getters.
 */
package com.fenvolin.lib.identity;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the identity library: url, form body and method (0 = GET, 1 = POST).
 */
public class ApiRequest {

    final Context context;
    final String url;
    /**
     * Starts empty, so a request without setBody sends no fields.
     */
    Map<String, String> body = new HashMap<>();
    /**
     * 0 unless set, so a request is a GET until setRequestType(1); every value but 1 means GET.
     */
    int requestType;

    public ApiRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void setBody(Map<String, String> body) {
        this.body = body;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getBody() {
        return body;
    }

    public boolean isPost() {
        return requestType == 1;
    }
}
