/*
 * Starts the app as the launcher would and checks it lands on MainActivity with the home tab
 * selected and its list shown. It then switches to the discover and my tabs and back, each time
 * waiting for that tab's view, which may not exist until the tab is first shown. After a sign-in
 * it waits for the welcome dialog to appear and then to go away by itself. welcome finds that
 * dialog by a tag equal to its class's simple name.
 */
package com.jalnelix.tuwen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.index.MainActivity;
import com.jalnelix.tuwen.ui.view.WelcomeUserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher start passes the splash to the main screen and its tabs; a sign-in is welcomed for a few seconds. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void theAppStartsOnTheHomeTabAndWelcomesASignIn() throws Exception {
        Activity main = AppRun.start(null);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        assertTrue(main.findViewById(R.id.main_list).isShown());

        main.findViewById(R.id.main_tab_discover).performClick();
        // discover_pager can be null before the tab is first opened, so null is checked before
        // isShown.
        Screens.await(() -> main.findViewById(R.id.discover_pager) != null && main.findViewById(R.id.discover_pager).isShown());
        assertFalse(main.findViewById(R.id.main_list).isShown());
        main.findViewById(R.id.main_tab_my).performClick();
        Screens.await(() -> main.findViewById(R.id.my_list) != null && main.findViewById(R.id.my_list).isShown());
        // Leaving a tab must hide its view, not only show the new one.
        assertFalse(main.findViewById(R.id.discover_pager).isShown());
        main.findViewById(R.id.main_tab_home).performClick();
        Screens.await(() -> main.findViewById(R.id.main_list).isShown());

        Screens.signIn(main, "13800000011");
        // The dialog must show first; the next wait passes whether the fragment is removed or only
        // hidden.
        Screens.await(() -> welcome(main) != null && welcome(main).isVisible());
        Screens.await(() -> welcome(main) == null || !welcome(main).isVisible());
    }

    private static Fragment welcome(Activity main) {
        // This answers null if the dialog is shown under any other tag, so the first wait would
        // then time out.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(WelcomeUserDialog.class.getSimpleName());
    }
}
