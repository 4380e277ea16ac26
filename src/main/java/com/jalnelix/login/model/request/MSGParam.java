/*
 * Serializable holder of five strings: phone, goal, country code, captcha answer and captcha
 * session.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class MSGParam implements Serializable {
    public String phone;
    public String goal;
    public String countryCode;
    public String captchaAnswer;
    public String captchaSession;

}
