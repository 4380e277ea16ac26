package com.jalnelix.tuwen.article.bitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.router.PageRouter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** /long_bitmap, as the article page opens it once the long image is saved: the whole image is shown, and shared as an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongBitmapTest {

    @Test
    public void theSavedLongImageIsShownAndItsShareSheetOpens() throws Exception {
        Activity main = AppRun.start(null);
        // a long image saved as the article page saves it: red above, green below
        Bitmap saved = Bitmap.createBitmap(300, 2400, Bitmap.Config.ARGB_8888);
        new Canvas(saved).drawColor(0xffd02020);
        Canvas lower = new Canvas(saved);
        // The clip limits the green to rows 1200 to 2400, leaving the upper half red.
        lower.clipRect(0, 1200, 300, 2400);
        lower.drawColor(0xff20a040);
        File file = new File(main.getCacheDir(), "lucille_screenshot_1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PageRouter.openLongBitmap(main, Uri.fromFile(file).toString());
        Activity preview = AppRun.follow(null);
        View image = preview.findViewById(R.id.long_bitmap_img);
        // the image takes its own proportions at the screen's width, and shows red above and green below
        Screens.await(() -> image.getHeight() == image.getWidth() * 8 && Arrays.equals(new int[]{0xd0, 0x20}, colors(image)));

        Screens.click(preview.getWindow().getDecorView(), "分享");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.await(() -> Screens.texts(sheet).containsAll(Arrays.asList("微信", "朋友圈")));
    }

    @Test
    public void tilesLandingFarAboveAndBelowAfterAFlingAreDroppedWithoutACrash() throws Exception {
        Activity main = AppRun.start(null);
        Bitmap saved = Bitmap.createBitmap(300, 2400, Bitmap.Config.ARGB_8888);
        saved.eraseColor(0xffd02020);
        // Another file name, so this image is not the first test's.
        File file = new File(main.getCacheDir(), "lucille_screenshot_2.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PageRouter.openLongBitmap(main, Uri.fromFile(file).toString());
        View image = AppRun.follow(null).findViewById(R.id.long_bitmap_img);
        ScrollView list = (ScrollView) image.getParent();
        Screens.await(() -> image.getHeight() == image.getWidth() * 8);
        // A canvas the size of the whole view, so a draw at any scroll position has somewhere to
        // land.
        Canvas canvas = new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));

        // the decodes wait for the view's lock, so the bottom's and the top's tiles land only once
        // the list, flung down and back up, rests in the middle
        synchronized (image) {
            // Each draw while scrolled here asks for the tiles in view at that moment.
            list.scrollTo(0, image.getHeight());
            image.draw(canvas);
            list.scrollTo(0, 0);
            image.draw(canvas);
            list.scrollTo(0, image.getHeight() / 2);
        }
        // Leaves time for the held-back decodes to land after the lock is released; the last draw
        // must not throw.
        Thread.sleep(3000);
        image.draw(canvas);
    }

    /** The red of the view's top and of its bottom as drawn. */
    private static int[] colors(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // ">> 16 & 0xff" takes the red byte of the ARGB pixel, sampled mid-width, 10 pixels in
        // from the top and from the bottom.
        return new int[]{shot.getPixel(view.getWidth() / 2, 10) >> 16 & 0xff, shot.getPixel(view.getWidth() / 2, view.getHeight() - 10) >> 16 & 0xff};
    }
}
