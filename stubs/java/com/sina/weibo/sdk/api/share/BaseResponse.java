// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk.api.share.BaseResponse).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public String transaction;
    /** 0 ok, 1 cancelled, 2 failed */
    public int errCode;
}
