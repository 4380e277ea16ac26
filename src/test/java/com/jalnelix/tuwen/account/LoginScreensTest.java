/*
 * Walks through SMS login starting from the launched app. Starting login shows WeChatLoginDialog,
 * and its SMS button opens the phone page. A number entered with the service box ticked goes on to
 * the code page, where the code that smsCode answers for that number is typed in. Backend.await
 * polls because the next screen and the login result come after a backend call, not on the click
 * itself. The test ends by checking the logged-in phone and that the code page finishes.
 */
package com.jalnelix.tuwen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalnelix.login.LoginManager;
import com.jalnelix.login.ui.R;
import com.jalnelix.login.ui.activity.InputMobileNumberActivity;
import com.jalnelix.login.ui.activity.RegisterOrResetActivity;
import com.jalnelix.login.ui.activity.WeChatLoginDialog;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screens from the app's start: SMS login → phone number → code page, where the sent code logs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Test
    public void theSmsLoginLeadsToTheCodePageWhichLogsInWithTheSentCode() throws Exception {
        Activity main = AppRun.start(null);
        LoginManager.getInstance().startLogin(main);
        Activity dialog = AppRun.follow(null);
        // The first screen after startLogin must be the WeChat dialog; the SMS route starts from
        // its msg_login button.
        assertTrue(dialog instanceof WeChatLoginDialog);

        dialog.findViewById(R.id.msg_login).performClick();
        InputMobileNumberActivity input = (InputMobileNumberActivity) AppRun.follow(null);
        ((EditText) input.findViewById(R.id.mobile)).setText("13800000021");
        ((CheckBox) input.findViewById(R.id.service_checker)).setChecked(true);
        input.findViewById(R.id.next).performClick();
        // The code page starts only after the code request is answered, so the test waits for any
        // started activity before following it.
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RegisterOrResetActivity codePage = (RegisterOrResetActivity) AppRun.follow(null);
        // The code is read once the code page is up, that is, after a code was requested for this
        // number.
        String code = AppRun.standIn.smsCode("13800000021");

        EditText codeInput = codePage.findViewById(R.id.msg_code);
        codeInput.setText(code);
        codePage.findViewById(R.id.submit).performClick();
        // Login completes asynchronously, so the phone is compared only after isLoggedIn turns
        // true.
        Backend.await(AccountManager::isLoggedIn);
        assertEquals("13800000021", AccountManager.getLoginResponse().user.phone);
        Backend.await(codePage::isFinishing);
    }
}
