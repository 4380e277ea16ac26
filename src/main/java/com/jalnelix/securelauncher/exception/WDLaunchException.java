/*
 * Unchecked error thrown when the launcher is used before init or given null arguments.
 */
package com.jalnelix.securelauncher.exception;

public class WDLaunchException extends RuntimeException {
    public WDLaunchException(String msg) {
        super(msg);
    }
}
