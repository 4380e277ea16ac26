/*
 * Serializable holder of six strings: userId, name, gender, headurl, introduction and
 * extraUserInfo. Gender is plain text, not an enum.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class UpdateInfoParam implements Serializable {

    public String userId;
    public String name;
    public String gender;
    public String headurl;
    public String introduction;
    public String extraUserInfo;
}
