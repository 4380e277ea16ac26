/*
 * WeChat sharer for the timeline: it names itself ShareUtil.channelMoments and sends with the
 * timeline scene, so sendToWeChat runs its version check and sendRequest may move the description
 * into the title.
 */
package com.qualator.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.qualator.share.channel.ShareListener;
import com.qualator.share.util.ShareUtil;

public class WeChatTimelineChannel extends WeChatShareChannel {
    private ShareListener listener;

    @Override
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public String getChannelName() {
        return ShareUtil.channelMoments;
    }

    @Override
    protected boolean doShare(Context context, ShareInfo2 shareParms) {
        return sendToWeChat(context, shareParms, SendMessageToWX.Req.WXSceneTimeline);

    }
}
