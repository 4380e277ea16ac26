// Stand-in for legacy WeChat SDK: com.tencent.mm.sdk.modelmsg.ShowMessageFromWX.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat asking the app to show a message it sent.
 */
public final class ShowMessageFromWX {
    public static final int TYPE = 4;

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        public Message message;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    /** The message, holding the app's extend object. */
    public static class Message {
        public Object mediaObject;
    }
}
