package com.jalnelix.tuwen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.nav.Nav;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's part of a start: Robolectric creates TuWenApp from the manifest; this starts the launcher
 * activity, lets the main looper run through the splash, opens -Droute= through the app's Nav, and prints
 * the top activity with the texts of its visible views (-Dshot=file.png writes a screenshot too).
 * Run: mvn -q test -Dtest=AppRun [-Droute=vdianruyu://luc/...] [-Dshot=main.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        Activity top = start(System.getProperty("route"));
        System.out.println("top activity: " + top.getClass().getName());
        print(top.getWindow().getDecorView(), "");
        String shot = System.getProperty("shot");
        // An empty -Dshot= is treated like no shot.
        if (shot != null && !shot.isEmpty()) {
            View root = top.getWindow().getDecorView();
            // Needs a laid-out window: createBitmap refuses a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + new File(shot).getAbsolutePath());
        }
    }

    /** The backend stand-in of the last start. */
    public static stubs.server.BackendStandIn standIn;

    /**
     * Starts the backend stand-in (the app's settings pointed at it, its services bound as a device binds them)
     * and the app as a launcher would, follows the activities it starts,
     * then opens the route (if any) through the app's Nav; returns the top activity.
     */
    public static Activity start(String route) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Sets up the native graphics runtime's class references on the main thread: set up first by a worker
        // thread's image decode, it aborts the JVM ("JniConstants: Class not found: java/nio/...").
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // A device always gives the app a native library folder; SoLoader reads it.
        app.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // A server from an earlier start in this JVM is stopped first, freeing its port for
        // Loopback.serve.
        if (standIn != null) {
            standIn.stop();
        }
        standIn = Backend.startStandIn(app);
        Backend.bindServices(app);
        // Registered before the launch, so every activity created from here on is drawn.
        drawFrames(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = follow(launch);
        if (route != null && !route.isEmpty()) {
            Nav.from(top).toUri(route);
            // The route's activity is found among the activities started since the launch.
            top = follow(null);
            if (top == null) {
                throw new IllegalStateException("no activity answers " + route);
            }
        }
        return top;
    }

    private static Activity current;

    /**
     * A device draws a window after its layout passes, at most once a display frame (16 ms); here the window's
     * surface is never valid, so nothing is drawn, and what drawables work out as they draw (a drawee's scale
     * type and image bounds) never is. This draws each activity's window as a 60 Hz display would.
     */
    private static void drawFrames(android.app.Application app) {
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, android.os.Bundle b) {
                View decor = a.getWindow().getDecorView();
                // drawn[0] is the last frame's time, starting far in the past so the first
                // pre-draw draws at once; halving MIN_VALUE keeps the subtraction from
                // overflowing. drawn[1] counts pre-draws since that frame; nonzero means a frame
                // is owed.
                long[] drawn = {Long.MIN_VALUE / 2, 0};
                Runnable frame = () -> {
                    drawn[0] = android.os.SystemClock.uptimeMillis();
                    drawn[1] = 0;
                    // A window not yet laid out has no size, and createBitmap would refuse zero.
                    if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
                    }
                };
                decor.getViewTreeObserver().addOnPreDrawListener(() -> {
                    long since = android.os.SystemClock.uptimeMillis() - drawn[0];
                    // At most one frame per 16 ms. For example, a pre-draw 5 ms after a frame
                    // schedules one 11 ms later.
                    if (since >= 16) {
                        frame.run();
                    } else if (drawn[1]++ == 0) {
                        // The owed frame is drawn when it is due. (An invalidate posted for then is dropped while the
                        // window is still marked invalid and undrawn, and the window would never be drawn again.)
                        decor.postDelayed(() -> {
                            // Skipped if a frame ran in the meantime and reset the count.
                            if (drawn[1] > 0) {
                                frame.run();
                            }
                        }, 16 - since);
                    }
                    // Always lets the drawing pass go on.
                    return true;
                });
            }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    /** Starts the intent (if any), then every activity started after it, running the main looper in between. */
    public static Activity follow(Intent intent) throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // With no intent, this continues from activities already queued and keeps the previous top
        // if none is new.
        Intent next = intent != null ? intent : shadowApp.getNextStartedActivity();
        Activity last = intent != null ? null : current;
        // At most 20 activities per call, so a chain of launches that never ends still returns.
        for (int i = 0; next != null && i < 20; i++) {
            android.content.pm.ResolveInfo resolved = next.getComponent() != null ? null
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (next.getComponent() == null && resolved == null) {
                break; // the system's own screen (a permission prompt) shows over the app's
            }
            String name = resolved == null ? next.getComponent().getClassName() : resolved.activityInfo.name;
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            // Up to 10 simulated seconds of looper time per activity, stopping as soon as it
            // starts another.
            for (int s = 0; s < 10 && shadowApp.peekNextStartedActivity() == null; s++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            // A finishing activity, such as a splash, is never returned as the top.
            if (!activity.isFinishing()) {
                last = activity;
            }
            next = shadowApp.getNextStartedActivity();
        }
        current = last;
        return last;
    }

    private static void print(View view, String indent) {
        // A hidden view and everything below it are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
