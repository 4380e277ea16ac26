package com.fenvolin.lib.identity;

/**
 * Global switches of the device identity library.
 */
public class KD {
    /** Debug mode: the debug suid is used in place of the release one. */
    public static volatile boolean debugMode = false;
}
