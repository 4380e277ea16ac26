/*
 * Serializable holder of an int login_bind_tele and a string login_tele_title.
 */
package com.jalnelix.login.model.response;

import java.io.Serializable;

public class BindPhoneUrlParam implements Serializable {
    public int login_bind_tele;
    public String login_tele_title;
}
