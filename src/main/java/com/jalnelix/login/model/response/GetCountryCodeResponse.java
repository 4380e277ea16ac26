/*
 * Serializable holder with two public String fields and one public int field, and no behavior.
 */
package com.jalnelix.login.model.response;

import java.io.Serializable;

public class GetCountryCodeResponse implements Serializable {
    public String i;
    public String n;
    public int c;
}
