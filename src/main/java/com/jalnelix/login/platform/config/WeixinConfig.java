package com.jalnelix.login.platform.config;

import java.io.Serializable;

/**
 * The WeChat app id and secret handed to the login pages.
 */
public class WeixinConfig implements Serializable {
    public String appId;
    public String appSecret;

    /**
     * Both values are stored as given; nothing here checks them for null.
     */
    public WeixinConfig(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }
}
