/*
 * Offers a newer version through the configuration service, puts off the offer at start, signs in
 * from the My tab and opens the settings screen from the tab's last row. Each settings row is then
 * tapped on that same settings activity and the screen it opens is checked: the font list shows a
 * size, sent feedback shows again when feedback is reopened, and the update check opens
 * UpdateActivity. Logout must finish settings and drop the user's name from the My tab without
 * starting a login, while a row that needs a user starts one.
 */
package com.jalnelix.tuwen.setting;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jalnelix.android.feedback.R;
import com.jalnelix.android.feedback.WDFeedbackActivity;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.font.FontManagerActivity;
import com.jalnelix.tuwen.index.MainActivity;
import com.jalnelix.wdupdate.lib.ui.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** Settings (/setting from the My tab): each row starts its part, and logout leaves a signed-out My tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void eachRowDoesItsPart() throws Exception {
        // the configuration service offers a version newer than the installed one (1.0.0); the start's offer is put off
        BackendStandIn.setConfig("apk_update", "{\"updateType\":1,\"versionName\":\"9.0.0\"}");
        Screens.click(AppRun.start(null).getWindow().getDecorView(), "以后再说");
        Activity main = Screens.started(MainActivity.class);
        main.findViewById(com.jalnelix.tuwen.R.id.main_tab_my).performClick();
        Screens.signIn(main, "13800000041");
        Screens.await(() -> Screens.texts(main).contains("用户0041"));
        // scrolls the My tab down to its last row
        RecyclerView list = main.findViewById(com.jalnelix.tuwen.R.id.my_list);
        // RecyclerView binds only the rows near the visible area, so the settings row has no view
        // to find by text until the list is scrolled.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.await(() -> Screens.texts(main).contains("设置"));
        Screens.click(main.getWindow().getDecorView(), "设置");
        // settings stays referenced because each row below is tapped on it after another screen
        // has opened.
        Activity settings = AppRun.follow(null);

        Screens.click(settings.getWindow().getDecorView(), "字体管理");
        Activity fonts = AppRun.follow(null);
        assertTrue(fonts instanceof FontManagerActivity);
        // The wait ends only once the font list has loaded and shows a size.
        Screens.await(() -> Screens.texts(fonts).contains("0.2M"));

        Screens.click(settings.getWindow().getDecorView(), "意见反馈");
        Activity feedback = AppRun.follow(null);
        ((EditText) feedback.findViewById(R.id.wdfeedback_editor)).setText("字体下载后在哪里");
        feedback.findViewById(R.id.wdfeedback_send).performClick();
        Screens.await(() -> Screens.texts(feedback).contains("字体下载后在哪里"));
        Screens.click(settings.getWindow().getDecorView(), "意见反馈");
        WDFeedbackActivity again = (WDFeedbackActivity) AppRun.follow(null);
        // A reopened feedback page that still shows the text proves the message was kept, not only
        // drawn in the first page.
        Screens.await(() -> Screens.texts(again).contains("字体下载后在哪里"));

        Screens.click(settings.getWindow().getDecorView(), "检查更新");
        assertTrue(AppRun.follow(null) instanceof UpdateActivity);

        Screens.click(settings.getWindow().getDecorView(), "退出登录");
        // Logout finishes settings and updates the My tab asynchronously, so both are awaited
        // together.
        Screens.await(() -> settings.isFinishing() && !Screens.texts(main).contains("用户0041"));
        // The list is scrolled back to the top so that its first rows are bound again.
        list.scrollToPosition(0);
        Screens.await(() -> Screens.texts(main).contains("所有文章"));
        // the logout itself opens no login screen; a row that needs a user does
        assertNull(shadowOf(main.getApplication()).peekNextStartedActivity());
        Screens.click(main.getWindow().getDecorView(), "所有文章");
        // getNextStartedActivity removes the intent it returns; only its class name is checked,
        // for "Login".
        assertTrue(shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName().contains("Login"));
    }
}
