/*
 * Helpers that read and drive Robolectric screens. texts and find walk a view tree depth-first in
 * child index order; click and ScreenWalkTest's touch build on find. started looks activities up
 * through the lifecycle monitor, returnResult delivers a finished activity's result by hand, and
 * await advances the paused main looper in steps until a condition holds.
 */
package com.jalnelix.tuwen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;


/** Test helper for screen tests: what a screen shows, and waiting on it with the clock running. */
public class Screens {

    /** The texts of the views that are shown and laid out, in drawing order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views of zero height are dropped along with their subtree, just as hidden ones are.
        if (!view.isShown() || view.getHeight() == 0) {
            return;
        }
        // A parent's text comes before its children's texts.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Signs the phone in against the started app's backend stand-in, as the login screens do. */
    public static void signIn(Activity activity, String phone) {
        // The Backend gets the activity's application and the shared AppRun.standIn before signIn
        // runs.
        Backend backend = new Backend();
        backend.app = activity.getApplication();
        backend.standIn = AppRun.standIn;
        backend.signIn(phone);
    }

    /** Taps the shown text: its nearest clickable view. */
    public static void click(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        // performClick calls the listener directly, with no touch events, so unlike
        // ScreenWalkTest.touch it does not notice a view lying over this one.
        view.performClick();
    }

    /** The first shown text view that shows the text; fails when the root holds none. */
    static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches its plain string.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The first match in depth-first child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Only a miss at the root view throws; nested misses return null so the search moves on to
        // the siblings. failNotFound is typed as View only so that it fits here; it always throws.
        return view == view.getRootView() ? failNotFound(text) : null;
    }

    private static View failNotFound(String text) {
        throw new AssertionError("no view shows " + text);
    }

    /** The last started activity of the type that is still there (the system's back stack). */
    public static <A extends Activity> A started(Class<A> type) {
        A found = null;
        // The result is the last non-destroyed match in Stage order, then in each stage's
        // collection order.
        for (Stage stage : Stage.values()) {
            Collection<Activity> activities = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage);
            for (Activity activity : activities) {
                found = type.isInstance(activity) && !activity.isDestroyed() ? type.cast(activity) : found;
            }
        }
        return found;
    }

    /** Hands the result the done activity finished with to the caller that started it, as the system does. */
    public static void returnResult(Activity done, Activity caller) {
        // The done activity's starting intent is passed along with the code and data it recorded
        // through setResult.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Runs the main looper, its clock going on (frames, animations), until done holds (at most 20 s). */
    public static void await(BooleanSupplier done) {
        // The deadline uses the wall clock, not the looper's clock; the condition is checked
        // first, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances the looper clock by 100 ms and sleeps 10 ms of real time so work
            // on background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
