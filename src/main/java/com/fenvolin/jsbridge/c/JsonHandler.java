/*
 * Contract for consuming a JSON object and reporting whether it was handled.
 */
package com.fenvolin.jsbridge.c;

import org.json.JSONObject;

public interface JsonHandler {
    boolean handle(JSONObject jsonObject);
}
