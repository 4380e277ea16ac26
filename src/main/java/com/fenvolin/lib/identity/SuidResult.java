package com.fenvolin.lib.identity;

import org.json.JSONObject;

public class SuidResult {
    public String suid;
    public String cuid;

    /**
     * Never returns null; missing keys become "" through optString.
     */
    public static SuidResult fromJson(JSONObject result) {
        SuidResult result2 = new SuidResult();
        if (result != null) {
            result2.suid = result.optString("suid");
            result2.cuid = result.optString("cuid");
        }
        return result2;
    }
}
