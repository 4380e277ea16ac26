/*
 * Serializable holder of phone, vcode, session and countryCode strings, plus a captcha answer with
 * its captcha session.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class WXBindParam implements Serializable {
    public String phone;
    public String vcode;
    public String session;
    public String countryCode;
    public String captchaAnswer;
    public String captchaSession;
}
