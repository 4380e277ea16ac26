/*
 * A Robolectric test, run with native graphics so pixels can be read back, of one mosaic edit with
 * undo and redo. A 400x400 png of black and white stripes is opened. The plugin at position 2 of
 * the plugin list is opened, a horizontal drag crosses its canvas, and its 完成 saves a new file.
 * The test decodes that file and counts colour changes along rows to tell mosaic from stripes. It
 * then steps undo and redo through the presenter's current uri and checks the result intent the
 * editor's own complete sets. The helpers lay out at 1080x1920 and idle the main looper after each
 * action.
 */
package com.jalnelix.tuwen.imgeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.plugin.mosaics.view.MosaicsImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** An image edited in the editor comes back as a new file; undo and redo step through the edits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditTest {

    /** A 400x400 png of fine stripes, which a mosaic visibly changes. */
    private static Uri stripes() throws Exception {
        // Even columns are black and odd ones white, so every neighbouring pair in a row differs.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, x % 2 == 0 ? 0xff000000 : 0xffffffff);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stripes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * An explicit measure and layout gives the views their sizes, which the plugin list's children
     * and the canvas need before they can be found or dragged across. Idling then runs whatever
     * was posted to the main looper.
     */
    private static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void openPlugin(ImageEditorActivity screen, int index) {
        layout(screen);
        // Only children that are laid out are checked. The one whose adapter position equals index
        // is clicked, so an index with no child on screen clicks nothing. Laying out again
        // afterwards sizes the views the plugin added.
        RecyclerView plugins = screen.recPluginList;
        for (int c = 0; c < plugins.getChildCount(); c++) {
            if (plugins.getChildAdapterPosition(plugins.getChildAt(c)) == index) {
                plugins.getChildAt(c).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        layout(screen);
    }

    /**
     * Sends a down at (x0, y0), ten moves at even tenths of the way with timestamps 10 ms apart,
     * then an up at t + 120. For x0 = 0 and x1 = 100 the moves land at x = 10, 20, …, 100.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How often the colour changes along row y between x 100 and 300. */
    private static int changes(Bitmap bitmap, int y) {
        int count = 0;
        // x starts at 101 so that the first pair compared is (101, 100), which gives 199 pairs in
        // all. Only the low byte is compared, which for black and white equals every channel. The
        // difference must exceed 128, so only near-full swings count and averaged greys do not.
        for (int x = 101; x < 300; x++) {
            count += Math.abs((bitmap.getPixel(x, y) & 0xff) - (bitmap.getPixel(x - 1, y) & 0xff)) > 128 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aMosaicStrokeGivesANewImageThatUndoAndRedoStepThrough() throws Exception {
        Uri original = stripes();
        ImageEditorActivity screen = (ImageEditorActivity) AppRun.follow(ImageEditorActivity.createIntent(AppRun.start(null), original));
        assertEquals(View.INVISIBLE, screen.layoutUndoRedo.getVisibility());

        openPlugin(screen, 2);
        MosaicsImageView canvas = screen.findViewById(R.id.mosaics_img_view);
        // The canvas bitmap arrives asynchronously. The layout that follows gives the canvas its
        // size before the drag reads getWidth and getHeight.
        Backend.await(() -> canvas.getBitmap() != null);
        layout(screen);
        // One stroke across the middle row, from 20% to 80% of the width, must make exactly one
        // undo step.
        drag(canvas, canvas.getWidth() * 0.2f, canvas.getHeight() / 2f, canvas.getWidth() * 0.8f, canvas.getHeight() / 2f);
        assertEquals(1, canvas.getUndoCount());
        screen.findViewById(R.id.img_complete).performClick();
        // Completing writes a new file, and the presenter's current uri moves off the original
        // once that is done.
        Backend.await(() -> !original.equals(screen.getPresenter().getCurrentUri()));

        Uri edited = screen.getPresenter().getCurrentUri();
        Bitmap result = BitmapFactory.decodeStream(new java.io.FileInputStream(edited.getPath()));
        assertEquals(400, result.getWidth());
        // the stripes under the stroke became 10-pixel blocks; the rows above it kept their stripes
        int least = 200;
        for (int y = 190; y < 210; y++) {
            least = Math.min(least, changes(result, y));
        }
        assertTrue(least < 30);
        // Row 20 is outside the stroke, so all 199 pairs still change colour.
        assertEquals(199, changes(result, 20));
        assertEquals(View.VISIBLE, screen.layoutUndoRedo.getVisibility());

        // Undo returns the presenter to the original uri, and with no edit left to undo the button
        // is disabled. Redo then restores the edited uri.
        screen.imgUndo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(original, screen.getPresenter().getCurrentUri());
        assertFalse(screen.imgUndo.isEnabled());
        screen.imgRedo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edited, screen.getPresenter().getCurrentUri());
        // The editor's own complete sets its result intent, and getUri reads the chosen uri back
        // from that intent.
        screen.findViewById(R.id.btn_complete).performClick();
        assertEquals(edited, ImageEditorActivity.getUri(shadowOf(screen).getResultIntent()));
    }
}
