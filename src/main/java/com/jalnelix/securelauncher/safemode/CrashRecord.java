/*
 * Mutable crash history: first-crash time in milliseconds, crash count and app version.
 */
package com.jalnelix.securelauncher.safemode;

public class CrashRecord {
    public long timestamp;
    public int count;
    public String appVersion;
}
