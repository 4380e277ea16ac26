package com.jalnelix.vap.android.http;

import okhttp3.OkHttpClient;

/**
 * The factory used until the core hands over its configured client.
 */
public class DefaultResponseFactory extends OkHttpCallFactory {
    public DefaultResponseFactory() {
        // Starts with a plain OkHttpClient with library defaults. setClient can replace it.
        super(new OkHttpClient());
    }
}
