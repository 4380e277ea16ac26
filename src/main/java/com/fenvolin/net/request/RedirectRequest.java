/*
 * A GET to the redirect target; addHeader writes straight into Request's header map.
 */
package com.fenvolin.net.request;

import android.content.Context;

/**
 * The GET that follows a redirect.
 */
public class RedirectRequest extends Request {
    public RedirectRequest(Context context, String url) {
        super(context, url, 0);
    }

    public void addHeader(String name, String value) {
        getHeaders().put(name, value);
    }
}
