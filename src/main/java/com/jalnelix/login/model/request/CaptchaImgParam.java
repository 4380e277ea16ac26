/*
 * Serializable holder for a single sessionId string, with no behavior.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class CaptchaImgParam implements Serializable {
    public String sessionId;
}
