package com.fenvolin.lib.push;

import android.content.Context;

import com.qualator.framework.annotation.Export;

import java.util.List;

/**
 * push事件回调
 */
@Export
public interface PushEventListener {
    /**
     * Push token接收回调
     * @param pushType 推送类型
     * @param token token值
     * @param isUpdate 是否更新的token
     */
    void onReceivePushToken(Context context, PushConstants.PushType pushType, String token, boolean isUpdate);

    /**
     * 全部tokens上报失败回调
     * @param pushTokenList token列表
     * @param errorMsg 错误信息
     */
    void onReportPushTokenError(Context context, List<PushToken> pushTokenList, String errorMsg);

    /**
     * 没有任何Token回调
     */
    void onReportNoTokenError(Context context);

    /**
     * 解析原始push消息失败回调
     * @param pushType 推送类型
     * @param pushData 原始消息
     * @param errorMsg 错误信息
     */
    void onParsePushMessageError(Context context, PushConstants.PushType pushType, String pushData, String errorMsg);

    /**
     * 推送消息到达回调
     * @param pushType 推送类型
     * @param pushData 原始消息
     * @param notifyMessage 是否是通知消息
     */
    void onPushMessageArrived(Context context, PushConstants.PushType pushType, String pushData, boolean notifyMessage);

    /**
     * 推送消息展示完成回调
     * @param pushType 推送类型
     * @param pushData 原始消息
     */
    void onPushMessageShown(Context context, PushConstants.PushType pushType, String pushData);

    /**
     * 推送消息被忽略回调
     * @param pushType 推送类型
     * @param pushData 原始消息
     */
    void onPushMessageIgnored(Context context, PushConstants.PushType pushType, String pushData);
}
