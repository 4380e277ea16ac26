/*
 * Serializable holder of three strings, accessToken, expiresIn and openId; expiresIn is kept as
 * text.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class QQLoginParam implements Serializable {
    public String accessToken;
    public String expiresIn;
    public String openId;
}
