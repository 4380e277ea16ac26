/*
 * WeChat sharer for chat sessions: it reports ShareUtil.channelWx as its name and sends through
 * sendToWeChat with the session scene, so the timeline version check does not apply.
 */
package com.qualator.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.qualator.share.util.ShareUtil;

public class WeChatSessionChannel extends WeChatShareChannel {
    @Override
    public String getChannelName() {
        return ShareUtil.channelWx;
    }

    @Override
    protected boolean doShare(Context context, ShareInfo2 shareParms) {
        return sendToWeChat(context, shareParms, SendMessageToWX.Req.WXSceneSession);
    }
}
