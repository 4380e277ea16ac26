/*
 * Hands push messages as UTF-8 JSON to the push SDK's deliverMessage, runs GeTuiIntentService for
 * each service the delivery queued, and checks the notifications the app posts. The first test
 * reads the title and text of a shown push, follows its content intent to AuthActivity, then
 * delivers the same pushId again and a new one, and expects only the new one to be shown. The
 * second test delivers two different pushIds back to back and expects two notifications. Sleeps
 * and main-looper idles before the final counts let late posts land, so a wrongly shown push would
 * be counted.
 */
package com.jalnelix.tuwen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvolin.lib.gtpush.GeTuiIntentService;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.account.AuthActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push handed to the push service shows a notification; tapping it opens the push's link; a repeat is dropped. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The other pushes are made from this one by replacing "p-1" and the title; the url inside p
     * is percent-encoded.
     */
    private static final String PUSH = "{\"pushId\":\"p-1\",\"title\":\"实名认证提醒\",\"description\":\"完成实名认证后即可发布文章\","
            + "\"p\":\"vdianruyu://luc/auth_bind?url=https%3A%2F%2Fh5.vdian.com%2Frealname\"}";

    @Test
    public void aPushIsShownOpensItsLinkAndARepeatIsDropped() throws Exception {
        AppRun.start(null);
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        deliver(app, PUSH);
        Backend.await(() -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("实名认证提醒", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("完成实名认证后即可发布文章", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The saved intent of the notification's PendingIntent is the one a tap would send.
        Activity opened = AppRun.follow(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(String.valueOf(opened), opened instanceof AuthActivity);
        // getQueryParameter decodes the value, so the encoded "https%3A%2F%2F..." compares equal
        // to the plain address.
        assertEquals("https://h5.vdian.com/realname", opened.getIntent().getData().getQueryParameter("url"));

        // the same push again is dropped; the next one is shown
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // cancelAll has emptied the shadow's list, so any notification counted from here on was
        // posted after it.
        deliver(app, PUSH);
        Thread.sleep(500);
        // Running the main looper two seconds ahead lets a delayed post of the repeat appear
        // before the next push.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        deliver(app, PUSH.replace("p-1", "p-2").replace("实名认证提醒", "本周精选"));
        // The newest entry is checked because the p-2 notification is posted last.
        Backend.await(() -> notifications.size() > 0
                && "本周精选".equals(String.valueOf(notifications.getAllNotifications().get(notifications.size() - 1).extras.getCharSequence(Notification.EXTRA_TITLE))));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // One notification means the repeated p-1 posted nothing and only p-2 was shown.
        assertEquals(1, notifications.size());
    }

    @Test
    public void twoPushesInTheSameSecondAreBothShown() throws Exception {
        AppRun.start(null);
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        deliver(app, PUSH.replace("p-1", "p-3"));
        deliver(app, PUSH.replace("p-1", "p-4").replace("实名认证提醒", "本周精选"));
        Backend.await(() -> notifications.getAllNotifications().stream()
                .anyMatch(n -> "本周精选".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Two means neither push was dropped as a repeat, although both arrived at once.
        assertEquals(2, notifications.size());
    }

    /** The push SDK stand-in hands the message to the app's push service, which the system then runs. */
    public static void deliver(Application app, String message) {
        com.igexin.sdk.PushManager.getInstance().deliverMessage(message.getBytes(StandardCharsets.UTF_8));
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            // Started services of other classes are still taken off the queue but not run.
            if (start.getComponent().getClassName().equals(GeTuiIntentService.class.getName())) {
                Robolectric.buildService(GeTuiIntentService.class, start).create().startCommand(0, 1);
            }
        }
    }
}
