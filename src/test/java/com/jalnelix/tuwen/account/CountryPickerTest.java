/*
 * Drives login from the main screen to the phone-number page and taps the row showing 中国 to open
 * the country picker. It waits until the picker lists 美国 with +1 and 中国 with +86, then taps the 美国
 * row. Robolectric does not pass an activity result back by itself, so the test hands the picker's
 * result code and intent to the phone page. It then checks that the phone page shows 美国 and +1 and
 * no longer shows 中国. find looks up a laid-out list row by its text.
 */
package com.jalnelix.tuwen.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.jalnelix.login.LoginManager;
import com.jalnelix.login.ui.R;
import com.jalnelix.login.ui.activity.InputMobileNumberActivity;
import com.jalnelix.login.ui.activity.SelectCountryActivity;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** On the phone page the country row opens the country picker, which lists the countries; the one tapped shows on the phone page. */
@RunWith(RobolectricTestRunner.class)
public class CountryPickerTest {

    @Test
    public void theChosenCountryShowsOnThePhonePage() throws Exception {
        Activity main = AppRun.start(null);
        LoginManager.getInstance().startLogin(main);
        AppRun.follow(null).findViewById(R.id.msg_login).performClick();
        InputMobileNumberActivity phonePage = (InputMobileNumberActivity) AppRun.follow(null);

        // The phone page's country row first shows 中国, so tapping that text opens the picker.
        Screens.click(phonePage.getWindow().getDecorView(), "中国");
        SelectCountryActivity picker = (SelectCountryActivity) AppRun.follow(null);
        Screens.await(() -> Screens.texts(picker).containsAll(List.of("美国", "+1", "中国", "+86")));

        ExpandableListView list = picker.findViewById(R.id.country_list);
        View usa = find(list, "美国");
        // performItemClick needs the adapter position, which is taken from the row view rather
        // than its child index.
        list.performItemClick(usa, list.getPositionForView(usa), 0);
        assertTrue(picker.isFinishing());
        ShadowActivity phone = shadowOf(phonePage);
        // The picker only finishes with a result, and receiveResult replays that result into the
        // phone page under the intent the page started it with.
        phone.receiveResult(phone.getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.await(() -> Screens.texts(phonePage).containsAll(List.of("美国", "+1")));
        assertFalse(Screens.texts(phonePage).contains("中国"));
    }

    /** The row of the list that shows the text. */
    private static View find(ExpandableListView list, String text) {
        // Only rows currently laid out as children are searched, so a country scrolled out of view
        // counts as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Failing here names the text that was not found instead of failing later on a null view.
        throw new AssertionError("no row shows " + text);
    }
}
