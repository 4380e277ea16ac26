// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk.api.WeiboMultiMessage).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    /** textObject */
    public TextObject a;
    /** imageObject */
    public ImageObject b;
    /** mediaObject */
    public BaseMediaObject c;
}
