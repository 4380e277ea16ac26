/*
 * Serializable response carrying the link intro text in a single field.
 */
package com.jalnelix.tuwen.hyperlink.service;

import java.io.Serializable;

public class RespLinkIntro implements Serializable {
    public String info;
}
