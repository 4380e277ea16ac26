/*
 * A Robolectric test in which an author signs in and publishes an article. A Backend object that
 * shares the application and AppRun's standIn then signs in as another account. That account likes
 * the article through its detail page. Backend then signs the author back in, and the author's
 * MessageCenter must count one unread message. The helpers wait a wall-clock second after each
 * action instead of polling for a result.
 */
package com.jalnelix.tuwen.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.Screens;
import com.jalnelix.tuwen.message.center.MessageCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages, as far as present: another reader's like of my article is counted as an unread message. */
@RunWith(RobolectricTestRunner.class)
public class UnreadMessagesTest {

    @Test
    public void aLikeFromAnotherReaderIsUnread() throws Exception {
        Activity top = Screens.startSignedIn("13800000035");
        // The detail route carries the article id that publish returned.
        String route = "vdianruyu://luc/article_detail?aid=" + Screens.publish("湖边", "傍晚很安静。");
        Backend backend = new Backend();
        backend.app = RuntimeEnvironment.getApplication();
        backend.standIn = AppRun.standIn;

        // The sign-ins switch accounts on the same application: the like is made as the other
        // reader, and the count is read as the author.
        backend.signIn("13800000036");
        like(top, route);
        backend.signIn("13800000035");
        assertEquals(1, unread());
    }

    private static void like(Activity from, String route) throws Exception {
        Activity page = Screens.open(from, route);
        // 更多 showing means the detail page has loaded before the like mask is tapped.
        Screens.awaitText(page, "更多");
        page.findViewById(R.id.detail_praise_click_mask).performClick();
        waitASecond();
    }

    /**
     * fetchUnreadCount only starts the fetch, so the count is read after the wait.
     */
    private static int unread() {
        MessageCenter.getInstance().fetchUnreadCount();
        waitASecond();
        return MessageCenter.getInstance().getUnreadCount();
    }

    /**
     * Polls until more than 1000 ms of wall-clock time has passed. This gives asynchronous
     * requests time to run but does not check that they finished.
     */
    private static void waitASecond() {
        long sent = System.currentTimeMillis();
        Backend.await(() -> System.currentTimeMillis() > sent + 1000);
    }
}
