// Stand-in for Weibo SDK 3.x: com.sina.weibo.sdk.api.BaseMediaObject.
package com.sina.weibo.sdk.api;

/**
 * Fields by their ProGuard names as called.
 */
public abstract class BaseMediaObject {
    /** actionUrl */
    public String a;
    /** identify */
    public String c;
    /** title */
    public String d;
    /** description */
    public String e;
    /** thumbData */
    public byte[] f_3;
}
