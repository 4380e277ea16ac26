/*
 * Serializable holder pairing a sign string with a path string.
 */
package com.qualator.phoenix.model;

import java.io.Serializable;

public class Sign implements Serializable {
    public String sign;
    public String path;
}
