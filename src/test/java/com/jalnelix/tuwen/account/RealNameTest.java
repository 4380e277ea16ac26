/*
 * Takes a signed-in user, whom the test backend marks as needing real-name verification, from the
 * editor preview to a publish attempt. The test denies the permission prompt, follows the auth
 * screen to its verification web page, then publishes again from the preview and checks the
 * published title.
 */
package com.jalnelix.tuwen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.Screens;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user the backend holds as unverified is sent to the real-name page on publishing; once verified there, the publish goes through. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    @Test
    public void anUnverifiedPublishOpensTheRealNamePage() throws Exception {
        Activity top = Screens.startSignedIn("13800000028");
        // Set after sign-in, so the backend turns down the first publish.
        AppRun.standIn.requireRealName("13800000028");
        Activity editor = Screens.open(top, "vdianruyu://luc/post");
        ArticleDetailActivity preview = Screens.preview(editor, "湖边散步", "傍晚的湖边很安静。");

        Screens.tap(preview, "发布");
        // Denying the prompt does not stop the publish request from being sent.
        Screens.denyPermissions(preview);
        // Taking the prompt off the queue of started activities leaves the auth screen as the one
        // next() follows.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's permission prompt, answered
        Activity auth = Screens.next();
        assertTrue(String.valueOf(auth), auth instanceof AuthActivity);
        Screens.tap(auth, "去绑定");
        Activity web = Screens.next();
        assertTrue(String.valueOf(web), web instanceof WebViewActivity);
        Screens.awaitText(web, "实名认证");

        // The verification page has loaded, and the second publish from the preview goes through;
        // the wait for "更多" marks the published page.
        Screens.tap(preview, "发布");
        Screens.awaitText(preview, "更多");
        assertEquals("湖边散步", preview.getPresenter().getArticleDetail().title);
    }
}
