package com.jalnelix.tuwen.column.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: the My tab asks a signed-out user to log in, and shows the signed-in user's profile. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Test
    public void theMyTabShowsTheSignedInProfile() throws Exception {
        Activity main = AppRun.start(null);
        main.findViewById(R.id.main_tab_my).performClick();
        View my = main.findViewById(R.id.my_list).getRootView();
        Screens.await(() -> main.findViewById(R.id.my_list).isShown());
        assertFalse(Screens.texts(main).contains("用户0031"));
        // signed out, my articles ask for a login first
        Screens.click(my, "所有文章");
        assertTrue(shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName().contains("Login"));

        Screens.signIn(main, "13800000031");
        Screens.await(() -> Screens.texts(my).contains("用户0031"));
    }
}
