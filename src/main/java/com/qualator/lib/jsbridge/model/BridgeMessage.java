/*
 * A plain mutable holder for one bridge message: handler name, callback id, bridge parameters,
 * JSON data and URL, with no behaviour.
 */
package com.qualator.lib.jsbridge.model;

import com.qualator.framework.annotation.Export;

import org.json.JSONObject;

@Export
public class BridgeMessage {
    public String handlerName;
    public String callbackId;
    public BridgeParam bridgeParam;
    public JSONObject data;
    public String url;
}
