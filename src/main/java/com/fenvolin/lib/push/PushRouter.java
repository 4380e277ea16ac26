/*
 * Static entry point that push channels call for arrivals, shows, clicks, ignored messages, new
 * tokens and raw payloads, forwarding each event to PushManager or its listeners. A raw payload is
 * either dropped in favor of an open notification channel or handed to PushDataTask on
 * PushExecutor. A new token is saved per type, tags are reapplied to its channel, and a forced
 * report is posted 5000 ms later. ReportTokenTask and TokenReportCallback share tokenReported and
 * lastReportedChannels to skip repeat reports.
 */
package com.fenvolin.lib.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.lib.push.PushConstants.PushType;
import com.qualator.framework.annotation.Export;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * push能力的消息分发
 *
 */
@Export
public class PushRouter {
    static final TagLogger logger = LoggerFactory.getLogger("kdpush");

    /**
     * Set by TokenReportCallback on success and cleared on error; ReportTokenTask skips an
     * unforced report only while it is true.
     */
    static boolean tokenReported = false;
    /**
     * Token list last passed to doReportToken; ReportTokenTask compares it with equals() to spot
     * unchanged data.
     */
    static List<PushToken> lastReportedChannels;

    static List setLastReportedChannels(List lastReportedChannels) {
        PushRouter.lastReportedChannels = lastReportedChannels;
        return PushRouter.lastReportedChannels;
    }

    static boolean isTokenReported() {
        return tokenReported;
    }

    public static void onPushMessageArrived(Context context, PushType pushType, String pushData, boolean isOnline) {
        logger.debug("push-onPushMessageArrived:" + pushType.getPushName() + ", thread:" + Thread.currentThread().getName());
        PushManager pushManager = PushManager.getInstance(context);
        pushManager.dispatchMessageArrived(pushType, pushData, isOnline);
    }

    public static void onPushMessageShown(Context context, PushType pushType, String pushData) {
        logger.debug("push-onPushMessageShown:" + pushType.getPushName() + ", thread:" + Thread.currentThread().getName());
        PushManager pushManager = PushManager.getInstance(context);
        pushManager.dispatchMessageShown(pushType, pushData);
    }

    public static void onPushMessageIgnored(Context context, PushType pushType, String pushData) {
        logger.debug("push-onPushMessageIgnored:" + pushType.getPushName() + ", thread:" + Thread.currentThread().getName());
        PushManager pushManager = PushManager.getInstance(context);
        pushManager.dispatchMessageIgnored(context, pushType, pushData);
    }

    public static void onPushMessageClicked(Context context, PushType pushType, String pushData) {
        logger.debug("push-onPushMessageClicked:" + pushType.getPushName() + ", thread:" + Thread.currentThread().getName());

        // Clicks on other channel types are only logged.
        if (pushType.isNotifyChannel()) {
            sendPushClickedBroadcast(context, pushType, pushData);
        }
    }

    private static void sendPushClickedBroadcast(Context context, PushType pushType, String pushData) {
        Intent intent = new Intent("com.fenvolin.weishop.action.PUSH_NOTIFICATION_ONCLICK");
        intent.putExtra("pushData", pushData);
        intent.putExtra("pushChannel", pushType.getPushName());

        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        logger.debug("send-sendPushMessageClickedBroadcast");
    }

    public static void onReceivePushToken(Context context, PushType pushType, String pushToken) {
        // An empty token is ignored entirely: no dispatch, no save, and the enabled flag stays as
        // it was.
        if (!TextUtils.isEmpty(pushToken)) {
            logger.debug("push-onReceivePushToken:" + pushType.getPushName() + ", thread:" + Thread.currentThread().getName());
            PushManager pushManager = PushManager.getInstance(context);
            // isTokenChanged runs before handleNewToken saves the token, so the listener learns
            // whether it differs from the stored one; saving first would always report no change.
            pushManager.dispatchTokenReceived(pushType, pushToken, isTokenChanged(context, pushType, pushToken));

            handleNewToken(context, pushType, pushToken);
            // Receiving a token is what marks this type enabled, which isNotificationChannelOpen
            // later checks.
            setPushEnabled(context, pushType, true);
        }
    }

    private static void handleNewToken(Context context, PushType pushType, String pushToken) {
        reportTokenIfChanged(context, pushType, pushToken);
        logger.debug("receive new token：[" + pushToken + "]-[" + pushType.getPushName() + "]-[" + PushHelper.getCurrentProcessName(context) + "]");
    }

    public static void onReceivePushData(Context context, PushType pushType, String pushData, boolean isOnline) {
        logger.debug("push-onReceivePushData:" + pushType.getPushName() + ", thread:" + Thread.currentThread().getName());
        PushHelper.waitForPushInit(context);

        PushManager pushManager = PushManager.getInstance(context);
        PushMessageListener pushMessageListener = pushManager.getMessageListener();

        // An extended listener sees every received payload, including ones dropped below.
        if (pushMessageListener != null && pushMessageListener instanceof ExtendedPushMessageListener) {
            ((ExtendedPushMessageListener)pushMessageListener).onPushMessageReceived(pushType, pushData, isOnline);
        }

        // A dropped payload still reaches the listener through onPushMessage, but it is neither
        // saved nor checked for repeats.
        if (shouldDropPayload(context, pushType, pushData)) {
            if (pushMessageListener != null) {
                PushHelper.post(new NotifyDataTask(pushMessageListener, pushType, pushData));
            }
            logger.error("Receive push messages, but notification channel is turned on, dropped[" + pushType.getPushName() + "]");
        } else {
            dispatchPushData(context, pushType, pushData, isOnline);
            logger.debug("receive push data：[" + pushData + "]-[" + pushType.getPushName() + "]-[" + isOnline + "]");
        }
    }

    private static boolean shouldDropPayload(Context context, PushType pushType, String pushData) {
        boolean isDrop = false;
        IPushChannel pushChannel = PushManager.getChannel(pushType);

        try {
            JSONObject pushObj = new JSONObject(pushData);
            // A payload whose "t" field is "8787" is never dropped, whatever the channels.
            if ("8787".equals(pushObj.optString("t"))) {
                return isDrop;
            }
        } catch (JSONException e) {
            // A parse failure is reported but does not end the check; isNotForChannel then returns
            // true, so an unparseable payload is dropped whenever a notification channel is open.
            PushManager pushManager = PushManager.getInstance(context);
            pushManager.dispatchParseError(context, pushType, pushData, e.getMessage());
            logger.debug("parse push message error", e);
        }

        // Only payload-type channels can drop: the payload is dropped when some notification
        // channel is registered and enabled and the message's ch mask does not include this type.
        if (pushChannel != null && pushChannel.getNotifyType() == IPushChannel.NotifyType.TYPE_PAYLOAD) {
            isDrop = isNotificationChannelOpen(context) && isNotForChannel(context, pushData, pushType);
        }

        return isDrop;
    }

    private static boolean isNotificationChannelOpen(Context context) {
        PushManager pushManager = PushManager.getInstance(context);
        List<IPushChannel> pushChannels = pushManager.getChannels();
        boolean ret = false;

        if (pushChannels == null || pushChannels.size() == 0) {
            return false;
        }

        // True at the first channel that is notification-type and passes isPushEnabled; false when
        // there are no channels.
        for (IPushChannel channel : pushChannels) {
            if (channel.getNotifyType() == IPushChannel.NotifyType.TYPE_NOTIFICATION && isPushEnabled(context, channel.getPushType())) {
                ret = true;
                logger.debug("The notification channel is opened[" + channel.getPushType().getPushName() + "]");
                break;
            }
        }
        return ret;
    }

    public static void recordFailedTag(Context context, PushType pushType, String failedTag) {
        PushTagStore.saveFailTag(context, pushType, failedTag);
    }

    public static void saveRegisteredChannels(Context context, List<IPushChannel> channels) {
        if (channels == null || channels.size() == 0) {
            return;
        }
        // Names are joined with commas and the last comma is removed, e.g. types named A and B
        // store "A,B"; an empty list leaves the stored value unchanged.
        String data = "";
        for (int i = 0; i < channels.size(); i++) {
            data += channels.get(i).getPushType().getPushName() + ",";
        }
        PushPrefs.putString(context, "key_register_channel", data.substring(0, data.length() - 1));
    }

    public static List<PushType> getRegisteredChannels(Context context) {
        List<PushType> registeredChannels = new ArrayList<PushType>();
        String channels = PushPrefs.getString(context, "key_register_channel");
        if (!TextUtils.isEmpty(channels)) {
            // Each name is passed to PushType.valueOf, so the stored names must be ones valueOf
            // accepts.
            String[] names = channels.split(",");
            for (int i = 0; i < names.length; i++) {
                registeredChannels.add(PushType.valueOf(names[i]));
            }
        }
        return registeredChannels;
    }

    public static void removeFailedTag(Context context, PushType pushType, String successTag) {
        PushTagStore.removeFailTag(context, pushType, successTag);
    }

    public static boolean isPushEnabled(Context context, PushType pushType) {
        List<PushType> registeredChannels = getRegisteredChannels(context);
        // A type counts as enabled only if it is registered and its key_push_enable_ flag is true;
        // the flag defaults to false.
        if (registeredChannels != null && registeredChannels.contains(pushType)) {
            return PushPrefs.getBooleanWithDefault(context, "key_push_enable_" + pushType.getPushType(), false);
        } else {
            return false;
        }
    }

    static void setPushEnabled(Context context, PushType pushType, boolean isEnabled) {
        // Keyed by getPushType(), not by the name used for the registered-channel and failed-tag
        // keys.
        PushPrefs.putBoolean(context, "key_push_enable_" + pushType.getPushType(), isEnabled);
    }

    public static void setPushSupported(Context context, PushType pushType, boolean isSupported) {
        PushPrefs.putBoolean(context, "key_push_support_" + pushType.getPushType(), isSupported);
    }

    private static void dispatchPushData(Context context, PushType pushType, String pushData, boolean isOnline) {
        PushExecutor.execute(new PushDataTask(isOnline, context, pushType, pushData));
    }

    /**
     * 检查 push消息的通道标志("ch")是否不包含当前通道
     */
    private static boolean isNotForChannel(Context context, String pushData, PushType pushType) {
        // Starts as true, so any parse error or missing info object counts as not for this
        // channel.
        boolean result = true;
        int targetChannel;
        try {
            JSONObject jsonObject = new JSONObject(pushData);
            JSONObject infoJsonObject = null;
            if (jsonObject.has("info")) {
                infoJsonObject = jsonObject.optJSONObject("info");
            } else {
                infoJsonObject = jsonObject;
            }
            // optInt gives 0 when ch is absent, which matches a type only if that type's value is
            // 0.
            targetChannel = infoJsonObject.optInt("ch");

            Byte target = (byte)targetChannel;
            // ch is a bit mask: with ch 6 (binary 110) and a type value of 2, 6 & 2 is 2, so the
            // message is for this channel; with a type value of 1, 6 & 1 is 0, so it is not.
            if ((target.byteValue() & (byte) pushType.getPushType()) == pushType.getPushType()) {
                result = false;
            }
        } catch (Exception e) {
            result = true;
        }
        return result;
    }

    private static void reportTokenIfChanged(Context context, PushType pushType, String pushToken) {
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        // Only a new or different token is saved and followed by tag sync and a report.
        if (!isTokenChanged(context, pushType, pushToken)) {
            logger.debug("ignore report token cause token not change[" + pushType.getPushName() + "]");
            return;
        }

        if (!TextUtils.isEmpty(pushToken)) {
            PushTokenStore.saveToken(context, pushType, pushToken);
        }

        PushManager pushManager = PushManager.getInstance(context);
        IPushChannel pushChannel = pushManager.getChannel(pushType);

        // 注册切换push通道后重新设置标签
        if (pushChannel != null)  {
            List<String> tagList = PushTagStore.getLastTags(context);
            if (tagList != null && tagList.size() > 0) {
                logger.debug("tag list:" + tagList.toString());
                pushChannel.setTags(context, tagList);
            }
            List<String> registeredTags = PushTagStore.getFailTags(context, pushChannel.getPushType());
            pushChannel.deleteTags(context, registeredTags);
        }

        int tokenReportDelay = 5000;
        // The forced report runs 5000 ms later through PushHelper, by way of
        // DelayedTokenReportTask calling reportToken(context, true).
        PushHelper.postDelayed(new DelayedTokenReportTask(context), tokenReportDelay);
    }

    static void reportToken(Context context, boolean reportForce) {
        startTokenReport(context, null, null, reportForce);
    }

    static void startTokenReport(Context context, Map<String, String> extras, PushTokenCallback callback, boolean reportForce) {
        List<PushToken> channels = PushTokenStore.loadAllTokens(context);
        // With no stored tokens the manager is told there are none; an unforced report stops here,
        // while a forced one still queues ReportTokenTask, whose doReportToken then returns
        // without reporting.
        if (channels == null || channels.size() == 0) {
            PushManager pushManager = PushManager.getInstance(context);
            pushManager.dispatchNoToken(context);
            logger.debug("has no push channel Or did not succeed in obtaining Token");
            if (!reportForce) {
                return;
            }
        }
        PushExecutor.execute(new ReportTokenTask(channels, reportForce, context, extras, callback));
    }

    // 获取对应的tag
    static void obtainPushTags(Context context) {
        // Runs on PushExecutor; ObtainTagTask decides whether enough time has passed to ask.
        PushExecutor.execute(new ObtainTagTask(context));
    }

    /**
     * The reporter gets pushManager.getTokens(), not the channels argument, which only gates the
     * call and goes to TokenReportCallback. Any exception, including the one for a missing
     * reporter, is caught here, so the call then ends with no report and no callback.
     */
    static void doReportToken(Context context, Map<String, String> extras, PushTokenCallback callback, List<PushToken> channels) {
        try {
            if (channels == null || channels.size() == 0) {
                return;
            }
            PushManager pushManager = PushManager.getInstance(context);
            PushTokenReporter tokenReporter = pushManager.getTokenReporter();
            if (tokenReporter == null) {
                throw new RuntimeException("You must support reportTokenDelegate through KDPushManager.setReportTokenDelegate()");
            }
            tokenReporter.reportTokens(pushManager.getTokens(), new TokenReportCallback(context, callback, channels), extras);
        } catch (Exception e) {
        }
    }


    private static boolean isTokenChanged(Context context, PushType pushType, String newToken) {
        String oldToken = PushTokenStore.loadToken(context, pushType);
        boolean result = true;
        // A token counts as changed when none is stored or when it differs from the stored one by
        // equals().
        if (TextUtils.isEmpty(oldToken) || !oldToken.equals(newToken)) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

}
