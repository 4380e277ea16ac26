/*
 * Serializable reply carrying one boolean result flag, false unless set.
 */
package com.jalnelix.tuwen.lab.model;

import java.io.Serializable;

public class ConfigResp implements Serializable {
    public boolean result;
}
