/*
 * Logs every push event through the "push" logger. PushManager.init appends one instance to the
 * config's callback list, so each dispatch also reaches this listener. Normal events log at debug
 * level; token, no-token and parse failures log at error level.
 */
package com.fenvolin.lib.push;

import android.content.Context;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;

import java.util.List;

/**
 * 日志打印
 */
public class LoggingPushListener implements PushEventListener{
    private static final TagLogger logger = LoggerFactory.getLogger("push");

    @Override
    public void onReceivePushToken(Context context, PushConstants.PushType pushType, String token, boolean tokenUpdate) {
        // getPushName() is called directly, so a null push type throws here and stops the dispatch
        // loop that called this listener.
        logger.debug("[onReceivePushToken]-pushType:" + pushType.getPushName() + ",token:" + token + ",isChanged:" + tokenUpdate);
    }

    @Override
    public void onReportPushTokenError(Context context, List<PushToken> pushTokenList, String errorMsg) {
        // Only the message is logged; the failing token list is not printed.
        logger.error("[onReportPushTokenError]-" + errorMsg);
    }

    @Override
    public void onReportNoTokenError(Context context) {
        logger.error("[onReportNoTokenError]-There is no any token");
    }

    @Override
    public void onParsePushMessageError(Context context, PushConstants.PushType pushType, String pushData, String errorMsg) {
        logger.error("[onParsePushMessageError]-parse push message error, pushType:" + pushType.getPushName() + "pushData:" + pushData + ",errorMsg:" + errorMsg);
    }

    @Override
    public void onPushMessageArrived(Context context, PushConstants.PushType pushType, String pushData, boolean notifyMessage) {
        // String concatenation uses PushType.toString(), which returns the same name as
        // getPushName(); a null type prints as "null" instead of throwing.
        logger.debug("[onPushMessageArrived]-pushType:" + pushType + ",pushData:" + pushData + ",isNotified:" + notifyMessage);
    }

    @Override
    public void onPushMessageShown(Context context, PushConstants.PushType pushType, String pushData) {
        logger.debug("[onPushMessageShown]-pushType:" + pushType.getPushName() + ",pushData:" + pushData);
    }

    @Override
    public void onPushMessageIgnored(Context context, PushConstants.PushType pushType, String pushData) {
        logger.debug("[onPushMessageIgnored]-pushType:" + pushType.getPushName() + ",pushData:" + pushData);
    }
}
