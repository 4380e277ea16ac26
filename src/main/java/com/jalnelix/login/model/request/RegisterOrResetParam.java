/*
 * Serializable holder of phone, passwords, passwordb, vcode, version and countryCode strings.
 * These are the same fields as LoginParam without the captcha pair.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class RegisterOrResetParam implements Serializable {
    public String phone;
    public String passwords;
    public String vcode;
    public String passwordb;
    public String version;
    public String countryCode;
}
