/*
 * Serializable class with no fields or methods, so its instances carry no data.
 */
package com.jalnelix.login.model.request;

import java.io.Serializable;

public class GetCountryCodeParam implements Serializable {
}
