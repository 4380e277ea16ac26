/*
 * Serializable holder for one userId string, with no behavior.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class LogoutParam implements Serializable {
    public String userId;
}
