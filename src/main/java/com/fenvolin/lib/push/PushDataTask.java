/*
 * Background task that handles one received push payload. It parses the JSON, checks payload-type
 * channels against PushDatabase for repeats, and posts either a repeat notice or a receive notice
 * to the message listener through PushHelper. Repeats are also dispatched as ignored, and new
 * messages are recorded so later copies match. Parse failures go to the manager's parse-error
 * dispatch.
 */
package com.fenvolin.lib.push;

import android.content.Context;

import com.fenvolin.lib.push.PushConstants.PushType;

import org.json.JSONException;
import org.json.JSONObject;

final class PushDataTask implements Runnable {

    final boolean isOnlineArrival;
    final Context context;
    final PushType pushType;
    final String pushData;

    PushDataTask(boolean isOnline, Context context, PushType pushType, String pushData) {
        this.isOnlineArrival = isOnline;
        this.context = context;
        this.pushType = pushType;
        this.pushData = pushData;
    }

    @Override
    public void run() {
        try {
            // Arrival is reported from here only for offline arrivals.
            if (!isOnlineArrival) {
                PushRouter.onPushMessageArrived(context, pushType, pushData, isOnlineArrival);
            }

            PushDatabase dbManager = PushDatabase.getInstance(context);
            JSONObject msg = new JSONObject(pushData);
            JSONObject targetMsg;
            // Messages may wrap their fields in an "info" object; the repeat check keys on that
            // inner object so PushId or pushId are found there.
            if (msg.has("info")) {
                targetMsg = msg.optJSONObject("info");
            } else {
                targetMsg = msg;
            }

            PushMessageListener pushMessageListener = PushManager.getInstance(context).getMessageListener();
            IPushChannel pushChannel = PushManager.getChannel(pushType);
            // Only payload-type channels are checked for repeats; for other channels every message
            // is saved and delivered as new.
            if (pushChannel != null && pushChannel.getNotifyType() == IPushChannel.NotifyType.TYPE_PAYLOAD && dbManager.hasReceived(context, targetMsg)) {
                if (pushMessageListener != null) {
                    PushHelper.post(new RepeatMessageTask(PushDataTask.this, pushMessageListener));
                }

                PushRouter.onPushMessageIgnored(context, pushType, pushData);
                PushRouter.logger.error("receive repeat message");
            } else {
                dbManager.saveReceived(context, targetMsg);
                if (pushMessageListener != null) {
                    PushHelper.post(new ReceiveMessageTask(PushDataTask.this, pushMessageListener));
                }
            }
        } catch (JSONException e) {
            PushManager pushManager = PushManager.getInstance(context);
            pushManager.dispatchParseError(context, pushType, pushData, e.getMessage());
            PushRouter.logger.debug("parser push message error", e);
        } catch (Exception e) {
            PushRouter.logger.debug("receive push error", e);
        }
    }
}
