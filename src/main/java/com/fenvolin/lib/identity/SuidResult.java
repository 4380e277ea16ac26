/*
 * Parses a response object into suid and cuid. It always returns an instance, with fields null for
 * null input and empty for missing keys.
 */
package com.fenvolin.lib.identity;

import org.json.JSONObject;

public class SuidResult {
    public String suid;
    public String cuid;

    public static SuidResult fromJson(JSONObject json) {
        SuidResult result = new SuidResult();
        if (json != null) {
            result.suid = json.optString("suid");
            result.cuid = json.optString("cuid");
        }
        return result;
    }
}
