/*
 * Drives the app from its start through the SMS-code login screens and checks that the push token
 * the device registered is bound to the user who logged in. First it runs the queued services so
 * the token is stored under client_id, then confirms that no user owns that token yet. After
 * submitting the code it waits until the logged-in user's id is the token's user, and then checks
 * the phone number of that user.
 */
package com.jalnelix.tuwen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvolin.lib.gtpush.GeTuiIntentService;
import com.jalnelix.login.LoginManager;
import com.jalnelix.login.ui.R;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a login through the login screens, push uploads the device's token for that user. */
@RunWith(RobolectricTestRunner.class)
public class PushLoginTest {

    @Test
    public void aLoginUploadsThePushTokenForThatUser() throws Exception {
        Activity main = AppRun.start(null);
        Application app = RuntimeEnvironment.getApplication();
        // the push service answers the app's registration with the device's token
        Intent start;
        // Drains every service the app start queued and runs each as GeTuiIntentService, whatever
        // its component; getNextStartedService removes the intent it returns and gives null once
        // the queue is empty.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(GeTuiIntentService.class, start).create().startCommand(0, 1);
        }
        // Null here means the services above stored no client id, and the lookup below then has no
        // token to match.
        String token = app.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE).getString("client_id", null);
        // No user owns the token before the login, so the later match can only come from the
        // login.
        assertNull(AppRun.standIn.pushUserOf(token));

        LoginManager.getInstance().startLogin(main);
        // Follows the screen that startLogin queued; tapping msg_login picks the SMS-code path.
        AppRun.follow(null).findViewById(R.id.msg_login).performClick();
        Activity phonePage = AppRun.follow(null);
        ((EditText) phonePage.findViewById(R.id.mobile)).setText("13800000032");
        ((CheckBox) phonePage.findViewById(R.id.service_checker)).setChecked(true);
        phonePage.findViewById(R.id.next).performClick();
        // The code page is queued only after the next tap is handled, so following it at once
        // could find nothing.
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity codePage = AppRun.follow(null);
        ((EditText) codePage.findViewById(R.id.msg_code)).setText(AppRun.standIn.smsCode("13800000032"));
        codePage.findViewById(R.id.submit).performClick();

        // The upload runs after the login finishes, so this waits for both the login and the
        // token's owner; checking isLoggedIn alone could pass before the upload.
        Screens.await(() -> AccountManager.isLoggedIn() && AccountManager.getLoginResponse().userId.equals(AppRun.standIn.pushUserOf(token)));
        assertEquals("13800000032", AccountManager.getLoginResponse().user.phone);
    }
}
