/*
 * Serializable holder of a code string plus captchaAnswer and captchaSession.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class WXLoginParam implements Serializable {

    public String code;
    public String captchaAnswer;
    public String captchaSession;
}
