/*
 * Provides a ready-made push setup. After setIcons supplies the notification resources, init
 * stores the click listener and starts three channels through PushService with a
 * ContextPushListener. dispatchPush either opens DefaultPushActivity directly or posts a
 * notification through showNotification, postNotification and buildNotification, recording a show
 * event when either succeeds. The icon fields, listener and id counter are static and shared by
 * all calls.
 */
package com.jalnelix.android.lib.push.impl;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;

import com.fenvolin.lib.gtpush.GeTuiPushChannel;
import com.fenvolin.lib.mipush.XiaomiPushChannel;
import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.xgpush.XingePushChannel;
import com.jalnelix.android.lib.push.PushService;
import com.jalnelix.android.lib.push.PushStatistics;
import com.jalnelix.android.lib.ut.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class DefaultPush {

    /**
     * A value of -1 marks an icon or color as unset; init throws until setIcons has replaced all
     * three.
     */
    @DrawableRes private static int largeIconRes = -1; //推送到达时,通知图标
    @DrawableRes private static int smallIconRes = -1; //状态栏显示的推送icon
    @ColorRes private static int colorRes = -1; //状态栏显示的推送icon颜色

    /**
     * Set by init and read by DefaultPushActivity when a notification is opened; it is null until
     * init runs.
     */
    private static PushListener listener;

    private static final AtomicInteger notificationIdCounter =
            new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    public static void setIcons(@DrawableRes int largeIconRes, @DrawableRes int smallIconRes, @ColorRes int colorRes) {
        DefaultPush.largeIconRes = largeIconRes;
        DefaultPush.smallIconRes = smallIconRes;
        DefaultPush.colorRes = colorRes;
    }

    public static PushListener getListener() {
        return listener;
    }

    /**
     * Must follow setIcons, or it throws. The listener is stored before the channels start. Errors
     * during channel setup are printed and swallowed, so init returns normally even if
     * PushService.init failed.
     */
    public static void init(Context context, PushListener pushClickHandler) {
        if (largeIconRes == -1 || smallIconRes == -1 || colorRes == -1) {
            throw new IllegalArgumentException("please set largeIcon，smallIcon，argb");
        }

        listener = pushClickHandler;

        try {
            List<IPushChannel> channels = new ArrayList<>();
            channels.add(new GeTuiPushChannel());
            channels.add(new XingePushChannel());
            channels.add(new XiaomiPushChannel());
            PushService.init(context, new ContextPushListener(context), channels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送通知
     */
    static void dispatchPush(Context context, PushConstants.PushType pushType, String data, boolean isForApp) throws Exception {
        // A payload that wraps its content in an "info" object is unwrapped to that object;
        // otherwise the whole object is used. Malformed JSON throws to the caller.
        JSONObject dataJson = new JSONObject(data);
        if (dataJson.has("info")) dataJson = dataJson.getJSONObject("info");
        if (dataJson != null) {
            boolean pushResult;
            // When the flag is set, the activity is started at once and counted as shown.
            // Otherwise the result is whether a notification was actually posted.
            if (isForApp) {
                pushResult = true;
                Intent intent = new Intent(context, DefaultPushActivity.class);
                intent.putExtra("pushContent", dataJson.toString());
                // Starting an activity from a context that may not be an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pushType", pushType.name());
                context.startActivity(intent);
            } else {
                pushResult = showNotification(context, dataJson.toString(), pushType);
            }
            if (pushResult) {
                PushStatistics.trackShow(pushType, dataJson.toString());
            }
        }

    }

    /**
     * 通知栏通知
     */
    public static boolean showNotification(Context context, String pushContent, PushConstants.PushType pushType) {
        PushData data = JsonUtil.parseJson(pushContent, PushData.class);

        // The id comes from a counter that starts at seconds since epoch and increases for each
        // push, so pushes in the same second get different ids.
        int visibleNotificationId = Math.abs(notificationIdCounter.incrementAndGet());
        // Builds the defaults bitmask from the payload flags. For example, sound=1 and viberate=0
        // gives only DEFAULT_SOUND, and both at 0 leaves defaults at 0.
        int defaults = 0;
        if (data.sound > 0) defaults |= Notification.DEFAULT_SOUND;
        if (data.viberate > 0) defaults |= Notification.DEFAULT_VIBRATE;

        Intent intent = new Intent(context, DefaultPushActivity.class);
        intent.putExtra("pushContent", pushContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pushType", pushType.name());

        // The description serves as both ticker and body text. The intent carries the raw payload
        // so the activity can parse it again.
        return postNotification(context, visibleNotificationId,
                intent, data.description, data.title, data.description, defaults);
    }


    public static boolean postNotification(Context context, int notificationId, Intent intent,
                                           String ticker, String title, String content,
                                           int defaults) {
        boolean result = false;
        // A negative id posts nothing and returns false. The result is true only once notify has
        // been called with a built notification.
        if (notificationId >= 0) {
            Notification notification = buildNotification(context, notificationId, intent, ticker, title, content, defaults);
            if (notification != null) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // Cancelling first removes any notification already shown under this id before the
                // new one is posted.
                notificationManager.cancel(notificationId);
                notificationManager.notify(notificationId, notification);
                result = true;
            }
        }
        return result;
    }


    public static Notification buildNotification(Context context, int notificationId, Intent intent,
                                                 String ticker, String title, String content,
                                                 int defaults) {
        // Using the notification id as the request code gives each notification its own
        // PendingIntent. With a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // earlier notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIconRes)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes))
                .setColor(ContextCompat.getColor(context, colorRes))
                .setWhen(System.currentTimeMillis())
                .setDefaults(defaults)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        return builder.build();
    }


    // Field names match the keys of the push JSON
    public static class PushData implements Serializable {
        public String pushId;
        public String wt;
        public String title;
        public String description;
        /**
         * sound and viberate act as flags: any value above 0 turns on the matching default in
         * showNotification.
         */
        public int sound;
        public int viberate;

        public String p;
    }

    /**
     * Implemented by the app and passed to init. DefaultPushActivity calls it with itself, the
     * parsed payload and the channel type.
     */
    public interface PushListener {
        void onPushClick(Activity activity, PushData pushData, PushConstants.PushType pushType);
    }
}
