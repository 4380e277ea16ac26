/*
 * Serializable holder of eight public strings: phone, passwords, passwordb, vcode, version,
 * country code, and a captcha answer with its captcha session.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class LoginParam implements Serializable {
    public String phone;
    public String passwords;
    public String vcode;
    public String passwordb;
    public String version;
    public String countryCode;
    public String captchaAnswer;
    public String captchaSession;
}
