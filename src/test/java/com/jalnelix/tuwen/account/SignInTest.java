/*
 * Tests SMS sign-in through the Backend rule, under a plain Application instead of the app's own.
 * One test signs a number in and checks that AccountManager and LoginManager agree on the user and
 * phone. The other submits a code sure to differ from the sent one and expects the 验证码错误 toast, no
 * login, and the code page still open.
 */
package com.jalnelix.tuwen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.jalnelix.login.LoginManager;
import com.jalnelix.login.ui.R;
import com.jalnelix.login.ui.activity.RegisterOrResetActivity;
import com.jalnelix.tuwen.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** SMS-code sign-in on the login's phone and code pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {
    /**
     * JUnit makes one test instance per method, so each test gets its own rule instance.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theCodeSentByTheServerLogsThatPhoneIn() {
        String userId = backend.signIn("13800000001").userId;

        assertTrue(AccountManager.isLoggedIn());
        // The user id that signIn answered must be the one LoginManager reports.
        assertEquals(userId, LoginManager.getInstance().getUserId());
        assertEquals("13800000001", AccountManager.getLoginResponse().user.phone);
    }

    @Test
    public void aWrongCodeIsRefused() {
        RegisterOrResetActivity codePage = backend.codePage("13800000002");
        // The sent code is read only to pick a different one: 000001 if it is 000000, otherwise
        // 000000.
        String code = backend.standIn.smsCode("13800000002");

        ((EditText) codePage.findViewById(R.id.msg_code)).setText(code.equals("000000") ? "000001" : "000000");
        // Old toasts are cleared so the wait below can only be ended by a toast from this submit.
        ShadowToast.reset();
        codePage.findViewById(R.id.submit).performClick();
        Backend.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.isLoggedIn());
        // A refused code must leave the page open for another try.
        assertFalse(codePage.isFinishing());
    }
}
