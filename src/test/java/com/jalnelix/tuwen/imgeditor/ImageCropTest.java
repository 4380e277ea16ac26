/*
 * Two Robolectric tests of the image editor's crop, run with native graphics. The first opens the
 * editor on a one-colour 400x300 png through EditorSteps and opens the crop plugin. It waits for
 * the crop frame, taps the 16:9 ratio and waits until the frame has that shape, then completes the
 * plugin and decodes the file it wrote. The second needs no activity: it builds a
 * ZoomableController on a stub delegate with fixed bounds and a fixed fit matrix, and checks the
 * controller's flip arithmetic directly.
 */
package com.jalnelix.tuwen.imgeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.imgeditor.plugin.crop.view.CropDraweeView;
import com.qualator.wdimage.imagelib.view.zoomable.ZoomableController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The editor's crop, set to a ratio, gives a cropped file of that shape. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropTest {

    @Test
    public void aCropToSixteenByNineGivesAFileOfThatShape() throws Exception {
        ImageEditorActivity screen = EditorSteps.editor(0xff3366cc);
        View root = screen.getWindow().getDecorView();
        Screens.click(root, "裁剪旋转");
        Screens.await(() -> screen.findViewById(R.id.crop_drawee_view) != null);
        CropDraweeView crop = screen.findViewById(R.id.crop_drawee_view);
        // the frame shows once the image is drawn
        Screens.await(() -> crop.getCropBounds() != null);
        Screens.click(root, "16:9");
        // The ratio tap can take effect after the click returns, so the test polls until width /
        // height is within 0.01 of 16 / 9 ≈ 1.778 before it completes.
        Screens.await(() -> Math.abs(crop.getCropBounds().width() / crop.getCropBounds().height() - 16 / 9f) < 0.01f);

        Bitmap cropped = EditorSteps.complete(screen, crop);
        // A 16:9 frame across the full 400 px width is 400 * 9 / 16 = 225 px high, so the cropped
        // file keeps the width and loses 75 rows.
        assertEquals(400, cropped.getWidth());
        assertEquals(225, cropped.getHeight());
    }

    @Test
    public void aVerticalFlipMirrorsTheImageInPlaceAndBeforeItsTurn() {
        // a 400x300 image shown 150 px down a 400x600 view, as the crop view fits it
        Matrix fit = new Matrix();
        // The view is 400x600 and the image 400x300 at scale 1, so centring the image leaves (600
        // - 300) / 2 = 150 px above it.
        fit.setTranslate(0, 150);
        // The delegate fixes every bound the controller can ask for: a scale range of 0.1 to 3, a
        // 400x600 layout and view, and a 400x300 image. computeMatrix always hands back the fit
        // matrix. invalidate and setInteracting do nothing because nothing is drawn.
        ZoomableController zoom = new ZoomableController(RuntimeEnvironment.getApplication(), new ZoomableController.ViewDelegate() {
            public float getBaseScale(RectF parent, RectF child, RectF dst) { return 1; }
            public float getMaxScale(RectF parent, RectF child, RectF dst) { return 3; }
            public float getMaxScaleLimit(RectF parent, RectF child, RectF dst) { return 3; }
            public float getMinScale(RectF parent, RectF child, RectF dst) { return 0.1f; }
            public RectF getLayoutBounds(RectF rect) { rect.set(0, 0, 400, 600); return rect; }
            public RectF getImageBounds(RectF rect) { rect.set(0, 0, 400, 300); return rect; }
            public RectF getViewBounds(RectF rect) { return getLayoutBounds(rect); }
            public void invalidate() { }
            public void setInteracting(boolean interacting) { }
            public Matrix computeMatrix(RectF parent, RectF child, RectF view, Matrix dst) { dst.set(fit); return dst; }
        });

        // the image dragged 40 px down stays where it is when flipped
        zoom.getImageMatrix().postTranslate(0, 40);
        // The centre comes from the mapped display rect, so both the fit and the 40 px drag count.
        // The flip must leave that centre within 0.01 px of where it was.
        float centre = zoom.mapDisplayRect(new RectF()).centerY();
        zoom.flipVertically();
        assertEquals(centre, zoom.mapDisplayRect(new RectF()).centerY(), 0.01f);

        // a turn and a flip show one picture in either order, as the crop applies them
        float[] turnedThenFlipped = new float[9];
        float[] flippedThenTurned = new float[9];
        // Each order starts from reset so that both runs begin from the same matrix. The nine
        // values match only if the flip composes with a 30° turn the same way whether it is
        // applied before or after the turn.
        zoom.reset();
        zoom.setRotation(30);
        zoom.flipVertically();
        zoom.getImageMatrix().getValues(turnedThenFlipped);
        zoom.reset();
        zoom.flipVertically();
        zoom.setRotation(30);
        zoom.getImageMatrix().getValues(flippedThenTurned);
        assertArrayEquals(turnedThenFlipped, flippedThenTurned, 0.01f);
    }
}
