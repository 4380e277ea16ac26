/*
 * Starts the app through AppRun with an auth_bind route carrying an encoded page url. It then
 * checks that bind finishes the page and starts WebViewActivity with that url and title, while
 * cancel starts nothing.
 */
package com.jalnelix.tuwen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The real-name page (/auth_bind?url=) opens the verification page on "bind" and nothing on "cancel". */
@RunWith(RobolectricTestRunner.class)
public class AuthBindTest {
    private static final String PAGE = "https://h5.vdian.com/realname";

    @Test
    public void bindOpensTheVerificationPageAndCancelJustCloses() throws Exception {
        // Uri.encode keeps any "?" or "&" in the page url inside the url parameter.
        Activity auth = AppRun.start("vdianruyu://luc/auth_bind?url=" + Uri.encode(PAGE));
        assertTrue(auth instanceof AuthActivity);

        auth.findViewById(R.id.bind).performClick();
        assertTrue(auth.isFinishing());
        // With a null intent, follow takes the next started activity, the one bind started.
        Activity web = AppRun.follow(null);
        assertTrue(web instanceof WebViewActivity);
        assertEquals(PAGE, web.getIntent().getStringExtra("url"));
        assertEquals("实名认证", web.getIntent().getStringExtra("title"));

        // The second start follows the launch again, which takes the activities already queued.
        auth = AppRun.start("vdianruyu://luc/auth_bind?url=" + Uri.encode(PAGE));
        auth.findViewById(R.id.cancel).performClick();
        assertTrue(auth.isFinishing());
        // Null only if cancel started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void bindOpensAVerificationPageWithItsOwnQuery() throws Exception {
        // The page's own query must come back whole.
        String page = PAGE + "?from=app&step=1";
        Activity auth = AppRun.start("vdianruyu://luc/auth_bind?url=" + Uri.encode(page));
        auth.findViewById(R.id.bind).performClick();
        Activity web = AppRun.follow(null);
        assertTrue(web instanceof WebViewActivity);
        assertEquals(page, web.getIntent().getStringExtra("url"));
    }
}
