/*
 * Supplies headers for the VapCore request sent by UtConfig.register; each call builds a new
 * one-entry map holding the x-origin header.
 */
package com.jalnelix.android.lib.ut;

import com.jalnelix.vap.android.interceptor.HeadersProvider;

import java.util.HashMap;
import java.util.Map;

class HeaderProvider implements HeadersProvider {

    final UtConfig owner;

    HeaderProvider(UtConfig owner) {
        this.owner = owner;
    }

    @Override
    public Map<String, String> provideHeaders() {
        Map<String, String> headers = new HashMap<>(1);
        headers.put("x-origin", "WindTrack");
        return headers;
    }
}
