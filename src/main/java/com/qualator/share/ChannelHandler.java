/*
 * Handler bound to one WeChat share channel; handleMessage has no cases of its own, so each
 * message falls through to Handler.handleMessage, which does nothing.
 */
package com.qualator.share;

import android.os.Handler;
import android.os.Message;

class ChannelHandler extends Handler {

    final WeChatShareChannel channel;

    ChannelHandler(WeChatShareChannel wechatshareactivity) {
        super();
        channel = wechatshareactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                super.handleMessage(message);
        }
    }
}
