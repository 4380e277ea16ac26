package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

/**
 * Adds an arrival callback that also says whether the message was passed through by the SDK.
 */
@Export
public interface ExtendedPushMessageListener extends PushMessageListener{
    /**
     * 透传消息到达回调. 同PushMessageListener/onPushMessage() 差异在于此回调告诉调用者此条消息是否是SDK透传消息.
     * @param pushType 消息来源
     * @param payload 消息体
     * @param passThrough 是否透传
     */
    void onPushMessageReceived(PushConstants.PushType pushType, String payload, boolean passThrough);
}
