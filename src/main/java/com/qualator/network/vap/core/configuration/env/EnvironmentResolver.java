package com.qualator.network.vap.core.configuration.env;

import android.content.Context;

import com.qualator.network.vap.R;

/**
 * Gives the gateway base url: the vap_environment setting, with the host prefixed by "daily." (env
 * 1) or "pre." (env 2).
 */
public class EnvironmentResolver {
    public static String resolveUrl(Context context, int env) {
        String prefix = env == 1 ? "daily." : env == 2 ? "pre." : "";
        return context.getString(R.string.vap_environment).replaceFirst("://", "://" + prefix);
    }
}
