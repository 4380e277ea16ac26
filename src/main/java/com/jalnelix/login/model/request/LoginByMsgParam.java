/*
 * Serializable holder of five strings: phone, vcode, country code, captcha answer and captcha
 * session.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class LoginByMsgParam implements Serializable {
    public String phone;
    public String vcode;
    public String countryCode;
    public String captchaAnswer;
    public String captchaSession;

}
