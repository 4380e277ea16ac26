/*
 * Serializable holder that pairs a userId string with a headurl string.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class UpdateAvatarParam implements Serializable {
    public String userId;
    public String headurl;
}
