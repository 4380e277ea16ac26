package com.qualator.httpdns.model;

import java.io.Serializable;

/**
 * One address of a resolved domain.
 */
public class Ip implements Serializable {
    public String ip;

    @Override
    public String toString() {
        // Prints the bare address, so joined lists read as plain addresses.
        return ip;
    }
}
