/*
 * Contract that maps one JSON object to another JSON object.
 */
package com.fenvolin.jsbridge.e;

import org.json.JSONObject;

public interface JsonProcessor {
    JSONObject process(JSONObject jsonObject);
}
