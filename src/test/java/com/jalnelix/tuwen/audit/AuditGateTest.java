/*
 * Checks that a long press on a newest card opens the audit dialog for a signed-in user the
 * backend's data file white-lists, and opens none for another user. The first user posts to
 * channel "1", the discover tab's second page is selected, and the test waits until the newest
 * list's container shows the post. Each press is judged by counting shown dialogs before and after
 * it, so dialogs shown earlier in the run don't count.
 */
package com.jalnelix.tuwen.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.channel.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A long press on a newest card shows the audit dialog to a signed-in user on the config's white list only. */
@RunWith(RobolectricTestRunner.class)
public class AuditGateTest {

    @Test
    public void onlyAWhiteListedUserGetsTheAuditDialog() throws Exception {
        Activity main = AppRun.start(null);
        assertEquals("1001", Steps.signIn("13800000341")); // the data file's white list holds the first user
        Steps.publish("晨跑", "沿着河边跑了五公里。", "1");
        main.findViewById(R.id.main_tab_discover).performClick();
        Screens.await(() -> main.findViewById(R.id.discover_pager) != null);
        ((ViewPager) main.findViewById(R.id.discover_pager)).setCurrentItem(1);
        Screens.await(() -> main.findViewById(R.id.discover_list) != null);
        // The list's grandparent is searched, so the card is found anywhere under that container.
        View newest = (View) main.findViewById(R.id.discover_list).getParent().getParent();
        Screens.await(() -> Screens.texts(newest).contains("晨跑"));

        // A baseline count, because the shown-dialogs list keeps every dialog shown so far.
        int shown = ShadowDialog.getShownDialogs().size();
        longPress(newest, "晨跑");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请选择要操作的类型"));
        ShadowDialog.getLatestDialog().dismiss();

        // The same card view is pressed again after the second sign-in, without reopening the tab.
        Steps.signIn("13800000342");
        shown = ShadowDialog.getShownDialogs().size();
        longPress(newest, "晨跑");
        // An unchanged count means the press opened no dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** A long press on the card showing the text. */
    private static void longPress(View root, String text) {
        View view = find(root, text);
        // The climb stops only at a long-clickable view, so the text must sit inside one.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        // Runs the main looper's queued work so a dialog the press opens is shown before the
        // caller counts.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Depth-first, the first exact match wins, and visibility is not checked.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
