package com.jalnelix.tuwen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnelix.login.LoginManager;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.vap.android.Status;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J26: SMS-code sign-in through the login tasks and LoginManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theCodeSentByTheServerLogsThatPhoneIn() {
        String userId = backend.signIn("13800000001").userId;

        assertTrue(AccountManager.isLoggedIn());
        assertEquals(userId, LoginManager.getInstance().getUserId());
        assertEquals("13800000001", AccountManager.getLoginResponse().user.phone);
    }

    @Test
    public void aWrongCodeIsRefused() {
        String code = backend.sendCode("13800000002");

        Object answer = backend.loginByCode("13800000002", code.equals("000000") ? "000001" : "000000");

        assertEquals(20001, ((Status) answer).getCode());
        assertFalse(AccountManager.isLoggedIn());
    }
}
