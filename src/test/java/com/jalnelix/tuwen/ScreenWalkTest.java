/*
 * Walks the app by touch from its start activity, keeping in top the activity whose window is in
 * front, and after each step checks that every shown text and clickable view in the front window
 * (a showing dialog's, if any) has a size and lies within the root view. touch(String) finds a
 * text in that window and hands it to touch(View), which climbs to the nearest clickable view,
 * checks it, presses and releases at its centre with the main looper idled in between, and then
 * moves top to whatever unfinished activity AppRun.follow returns.
 */
package com.jalnelix.tuwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.login.ui.activity.InputMobileNumberActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a phone of 360 by 740 dp, each way in from the start (tabs, the create menu, sign-in, the My tab's rows) is
 * followed by touch; every text and control shown on the way has a size, lies on the screen and takes its touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * Replaced by touch when a new unfinished activity follows; the test points it back at main by
     * hand after finishing the channel page and after the code page closes, so later lookups
     * search main's window.
     */
    private Activity top;

    @Test
    public void eachScreenWithinThreeTouchesOfTheStartIsUsable() throws Exception {
        Activity main = AppRun.start(null);
        top = main;
        checkShown();
        touch("旅行"); // a channel in the home list
        assertEquals("ChannelMainActivity", top.getClass().getSimpleName());
        checkShown();
        // The channel page is finished by hand and top reset, so the following tab touches search
        // main's window again.
        top.finish();
        top = main;
        touch("发现");
        checkShown();
        touch("创作");
        checkShown();
        touch("取消");
        touch("我的");
        checkShown();
        touch("所有文章"); // signed out, the login sheet
        checkShown();
        touch(window().findViewById(com.jalnelix.login.ui.R.id.msg_login)); // the icon over 手机号登录
        checkShown();
        ((EditText) top.findViewById(com.jalnelix.login.ui.R.id.mobile)).setText("13800000077");
        touch("下一步");
        if (top instanceof InputMobileNumberActivity) { // the code page opens when the code is sent
            // A queued start intent means the code page was started but touch's follow had not yet
            // picked it up; follow then makes it the top activity.
            Screens.await(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
            top = AppRun.follow(null);
        }
        checkShown();
        ((EditText) top.findViewById(com.jalnelix.login.ui.R.id.msg_code)).setText(AppRun.standIn.smsCode("13800000077"));
        Activity codePage = top;
        touch("登录");
        // The code page closes asynchronously, so the walk only returns to main once it is
        // finishing.
        Screens.await(codePage::isFinishing);
        top = main;
        checkShown(); // a new user is asked for a name
        touch("取消");
        // window() equals main's own decor view only once no dialog is showing.
        Screens.await(() -> window() == main.getWindow().getDecorView()); // the welcome closes by itself
        touch("首页");
        touch("我的");
        checkShown();
        touch("设置");
        assertEquals("SettingActivity", top.getClass().getSimpleName());
        checkShown();
    }

    /** The top window: a dialog over the activity, or the activity's own. */
    private View window() {
        View window = top.getWindow().getDecorView();
        // Dialogs that are no longer showing are skipped; with several showing, the last one in
        // getShownDialogs order wins.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            window = dialog.isShowing() ? dialog.getWindow().getDecorView() : window;
        }
        return window;
    }

    /** Touches the shown text's nearest clickable view at its centre, as a finger does, and follows what it opens. */
    private void touch(String text) throws Exception {
        touch(Screens.find(window(), text));
    }

    private void touch(View view) throws Exception {
        // Taken before climbing, so failure messages name the touched text rather than its
        // clickable ancestor.
        String text = describe(view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        List<String> faults = new ArrayList<>();
        // The touched control must itself pass the size and on-screen check before it is touched.
        check(view, faults);
        assertEquals(text, List.of(), faults);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates match the root's, because the root is the decor view; e.g. a view at
        // (20,100) that is 200 by 48 px is touched at (120,124).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Between down and up the looper runs for 150 ms; if another view over this one took the
        // down, this view is never pressed and the assertion fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(text + " takes no touch: a view over it does", view.isPressed());
        // Reusing now as the down time makes the up part of the same gesture, so the click fires.
        root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets the click run, and any activity, dialog or animation it
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity next = AppRun.follow(null);
        // A follow result that is already finishing is ignored, so top stays on the current
        // activity.
        top = next != null && !next.isFinishing() ? next : top;
    }

    /** Every shown text and control of the top window has a size and, outside a scrolling list, lies on the screen. */
    private void checkShown() {
        List<String> faults = new ArrayList<>();
        collect(window(), true, faults);
        assertEquals(top.getClass().getSimpleName(), List.of(), faults);
    }

    /**
     * placed turns false below any scrolling group; there, items may lie off the screen by design,
     * so only their size is checked.
     */
    private static void collect(View view, boolean placed, List<String> faults) {
        // A hidden view or a view with a hidden ancestor is skipped together with its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty text views count only when they are clickable.
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (text || view.isClickable()) {
            if (placed) {
                check(view, faults);
            } else if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(describe(view) + " is 0 px");
            }
        }
        if (view instanceof ViewGroup) {
            // Scrolling in either direction on either axis frees all descendants from the
            // on-screen check; the group itself keeps its own placed value.
            boolean scrolls = view.canScrollVertically(1) || view.canScrollVertically(-1) || view.canScrollHorizontally(1)
                    || view.canScrollHorizontally(-1);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), placed && !scrolls, faults);
            }
        }
    }

    private static void check(View view, List<String> faults) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
        // Size is tested first, so a 0 px view gets one fault, not two.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            faults.add(describe(view) + " is 0 px");
        } else if (!screen.contains(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()))) {
            faults.add(describe(view) + " lies off the screen at " + at[0] + "," + at[1]);
        }
    }

    private static String describe(View view) {
        // Views with a positive id are named by their resource entry; others, e.g. with NO_ID, by
        // their class. Text views also get their text in quotes.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
        return view instanceof TextView ? id + " '" + ((TextView) view).getText() + "'" : id;
    }
}
