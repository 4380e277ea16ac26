/*
 * Publishes two articles with different third arguments. It then delivers a push message through
 * PushTest.deliver whose link is the front_tag route with tagsId=2, and waits for the one
 * notification. The activity saved in that notification's content intent is started, as a tap
 * would start it. It must be a FrontTagActivity that lists the article published with "2" but not
 * the one published with "1".
 */
package com.jalnelix.tuwen.fronttags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.channel.Steps;
import com.jalnelix.tuwen.push.PushTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A pushed topic link opens the topic page by the config's route rule; it lists the articles of its front tag. */
@RunWith(RobolectricTestRunner.class)
public class FrontTagTest {

    @Test
    public void aTopicLinkOpensTheTopicWithItsArticles() throws Exception {
        AppRun.start(null);
        Steps.signIn("13800000061");
        Steps.publish("夜市小吃", "一条街都是吃的。", "2");
        Steps.publish("海边日落", "不是这个话题。", "1");

        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        PushTest.deliver(RuntimeEnvironment.getApplication(), "{\"pushId\":\"t-2\",\"title\":\"话题\",\"description\":\"夜市\","
                + "\"p\":\"vdianruyu://luc/front_tag?tagsId=2\"}");
        Backend.await(() -> notifications.size() == 1);
        // The pending intent's saved Intent is followed, which is the screen a tap on the
        // notification opens.
        Activity topic = AppRun.follow(shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent());
        // The activity's string is the assertion message, so a failure names the screen that
        // actually opened.
        assertTrue(String.valueOf(topic), topic instanceof FrontTagActivity);
        Backend.await(() -> Steps.texts(topic).contains("夜市小吃"));
        assertFalse(Steps.texts(topic).contains("海边日落"));
    }
}
