/*
 * Serializable holder with one field, imgByte, which is a String rather than a byte array.
 */
package com.jalnelix.login.model.response;

import java.io.Serializable;

public class CaptchaImgResponse implements Serializable {

    public String imgByte;

}
