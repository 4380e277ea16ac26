package com.jalnelix.tuwen.column.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.imageselector.ImagePickTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The My tab asks a signed-out user to log in, shows the signed-in user's profile and takes a new background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTabTest {

    @Test
    public void theMyTabShowsTheSignedInProfileAndUploadsAPickedBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        redPictureInTheMediaStore(app);
        Activity main = AppRun.start(null);
        main.findViewById(R.id.main_tab_my).performClick();
        // The root view covers the whole window, so Screens.click and Screens.texts search every
        // part of the screen and not only the list.
        View my = main.findViewById(R.id.my_list).getRootView();
        Screens.await(() -> main.findViewById(R.id.my_list).isShown());
        // The test user's display name must be missing before sign-in; the wait after signIn looks
        // for the same text.
        assertFalse(Screens.texts(main).contains("用户0031"));
        // signed out, my articles ask for a login first
        Screens.click(my, "所有文章");
        // Robolectric records started activities rather than launching them, so the next started
        // one is read and must be a login screen.
        assertTrue(shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName().contains("Login"));

        Screens.signIn(main, "13800000031");
        Screens.await(() -> Screens.texts(my).contains("用户0031"));

        main.findViewById(R.id.img_bg).performClick();
        Activity picker = AppRun.follow(null);
        RecyclerView grid = picker.findViewById(R.id.rec_sel_img);
        // More than one item is needed, since the seeded picture can only sit at position 1 or
        // later.
        Backend.await(() -> grid.getAdapter().getItemCount() > 1);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(1)
        // would find no cell.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).findViewById(R.id.iv_select_flag).performClick(); // cell 0 takes a photo
        picker.findViewById(R.id.txt_sel_img_continue).performClick();
        // The picker's result code and intent are handed to the main activity through
        // receiveResult, which stands in for onActivityResult being called.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        View background = main.findViewById(R.id.img_bg);
        // Each poll draws the background view into a fresh bitmap of its current size and samples
        // the pixel at its center.
        Screens.await(() -> {
            Bitmap shown = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            background.draw(new Canvas(shown));
            int pixel = shown.getPixel(background.getWidth() / 2, background.getHeight() / 2);
            // The pixel must be opaque, with red above 0xc0 and green and blue below 0x40. The
            // seeded colour has red 0xd0, green 0 to 0x1f and blue 0x20, which leaves room for
            // JPEG drift.
            return pixel >>> 24 == 0xff && (pixel >> 16 & 0xff) > 0xc0 && (pixel >> 8 & 0xff) < 0x40 && (pixel & 0xff) < 0x40;
        });
    }

    /** A red jpeg, grained past the picker's size floor, as the only image of the device's media store. */
    private static void redPictureInTheMediaStore(Application app) throws Exception {
        // Both storage permissions are granted before the picker reads the media store.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // ImagePickTest.Media is registered under the "media" authority, the one media store
        // content URIs use, so media queries reach its rows.
        Robolectric.buildContentProvider(ImagePickTest.Media.class).create("media");
        Bitmap red = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // The green byte varies with position as (x * 7 + y * 13) & 0x1f; for example x =
                // 1, y = 2 gives 33 & 31 = 1. This keeps the image from being one flat colour,
                // while red stays 0xd0 and blue stays 0x20.
                red.setPixel(x, y, 0xffd00020 | ((x * 7 + y * 13) & 0x1f) << 8);
            }
        }
        File picture = new File(app.getCacheDir(), "red.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Quality 100 keeps the colours close to the pixels set above.
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The row holds the file's absolute path, the mime type and its byte length from disk,
        // followed by two fixed long values.
        ImagePickTest.Media.rows.add(new Object[]{picture.getAbsolutePath(), "image/jpeg", picture.length(), 1000L, 1000L});
    }
}
