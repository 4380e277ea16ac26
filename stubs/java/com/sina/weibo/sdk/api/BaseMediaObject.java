// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk.api.BaseMediaObject); fields by their
// ProGuard names as called.
package com.sina.weibo.sdk.api;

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
