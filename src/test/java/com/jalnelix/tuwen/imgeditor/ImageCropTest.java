package com.jalnelix.tuwen.imgeditor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.imgeditor.plugin.crop.view.CropDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J17: the editor's crop, set to a ratio, gives a cropped file of that shape. */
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
        Screens.await(() -> Math.abs(crop.getCropBounds().width() / crop.getCropBounds().height() - 16 / 9f) < 0.01f);

        Bitmap cropped = EditorSteps.complete(screen, crop);
        assertEquals(400, cropped.getWidth());
        assertEquals(225, cropped.getHeight());
    }
}
