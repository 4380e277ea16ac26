/*
 * A Robolectric test, with native graphics, of the editor's grey filter preset. The editor opens
 * on a 400x300 png of solid 0xffcc3333, the 滤镜 plugin is opened, and the test waits until "origin"
 * and the four preset names are listed. It then picks 黑白, completes through the filter list's
 * plugin, and reads the centre pixel of the result.
 */
package com.jalnelix.tuwen.imgeditor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The filters shipped as assets are listed after "origin", and one applied changes the image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFilterTest {

    @Test
    public void theGreyPresetTurnsRedGrey() throws Exception {
        ImageEditorActivity screen = EditorSteps.editor(0xffcc3333);
        View root = screen.getWindow().getDecorView();
        Screens.click(root, "滤镜");
        // containsAll ignores the order of the names. The list fills only after the plugin opens,
        // so the check is polled.
        Screens.await(() -> Screens.texts(screen).containsAll(Arrays.asList("origin", "黑白", "暖色", "冷色", "怀旧")));
        Screens.click(root, "黑白");

        Bitmap filtered = EditorSteps.complete(screen, screen.findViewById(R.id.rec_filter_list));
        assertEquals(400, filtered.getWidth());
        // red 0xcc3333 in grey: 0.299 * 204 + 0.587 * 51 + 0.114 * 51 = 97
        int grey = filtered.getPixel(200, 150);
        // Each channel is cut out by shift and mask. The exact weighted sum is 96.747, so a delta
        // of 2 leaves room for rounding.
        assertEquals(97, grey >> 16 & 0xff, 2);
        assertEquals(97, grey >> 8 & 0xff, 2);
        assertEquals(97, grey & 0xff, 2);
    }
}
