package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

@Export
public interface PushMessageListener {
    /**
     * 透传消息到达回调
     * @param pushType 消息来源
     * @param payload 消息体
     */
    void onPushMessage(PushConstants.PushType pushType, String payload);

    /**
     * 透传消息展示完成回调
     * @param pushType 消息来源
     * @param payload 消息体
     * @param passThrough 是否透传
     */
    void onPushMessageNotified(PushConstants.PushType pushType, String payload, boolean passThrough);
}
