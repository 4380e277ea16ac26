package com.qualator.httpdns.util;

import android.util.Log;

import com.qualator.httpdns.core.CoreDNS;

/**
 * Debug log of the dns module, written only when its config enables it.
 */
public class Logger {
    public static void log(String message) {
        // Decided on each call from CoreDNS's config flag.
        if (CoreDNS.getInstance().isConfigEnabled()) {
            Log.d("HttpDns", message);
        }
    }
}
