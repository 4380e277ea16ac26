/*
 * Puts a single 400x300 photo in a fake media store, then drives the preview page's custom-cover
 * and custom-template entries. Each goes through the image picker and a crop screen, and the test
 * checks the aspect ratio of each cropped image. It then checks the toast after the cover and the
 * strip order after the template. pick selects the one photo and confirms. crop waits until the
 * crop view has laid out the image, then presses the screen's action and waits for the screen to
 * finish. Results move back by hand: each finished activity's result is returned to the one that
 * started it. A second test gives the region-decoding view a GIF and then a photo, and checks that
 * the photo loads.
 */
package com.jalnelix.tuwen.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.Screens;
import com.jalnelix.tuwen.article.detail.customcover.CustomCoverActivity;
import com.jalnelix.tuwen.imageselector.crop.CropImgActivity;
import com.qualator.wdimage.imagelib.view.zoomable.RegionDecodeZoomableDrawee;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** On the preview page, the custom cover and the custom template each take a cropped image of the picked photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverAndTemplateCropTest {

    /** Picks the media store's one photo on the picker the preview page opened, and taps 完成. */
    private static SelectImgActivity pick(Activity preview, String entry) throws Exception {
        Screens.tap(preview, entry);
        SelectImgActivity picker = (SelectImgActivity) Screens.next();
        // The picker fills its list asynchronously; exactly one item matches the single row the
        // test stored.
        com.jalnelix.tuwen.Screens.await(() -> picker.adapter.getItems().size() == 1);
        // Marks the photo by its selection flag, not the whole cell, before pressing continue.
        flag(picker.getWindow().getDecorView()).performClick();
        picker.tvContinue.performClick();
        return picker;
    }

    /**
     * Depth-first, children before the view itself, so the first match in tree order wins. isShown
     * skips flags hidden directly or by any ancestor.
     */
    private static View flag(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = flag(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view.getId() == R.id.iv_select_flag && view.isShown() ? view : null;
    }

    /** Waits until the crop view has drawn the image, then taps the screen's action. */
    private static void crop(Activity screen, String action) {
        RegionDecodeZoomableDrawee drawee = screen.findViewById(R.id.crop_drawee_view);
        // Waits for image bounds with a positive width, so the action runs on an image that has
        // been laid out.
        com.jalnelix.tuwen.Screens.await(() -> drawee.getImageBounds(new RectF()).width() > 0);
        Screens.tap(screen, action);
        // A finishing screen has set its result, which the caller reads next.
        com.jalnelix.tuwen.Screens.await(screen::isFinishing);
    }

    private static float ratio(InputStream in) throws Exception {
        try (InputStream image = in) {
            Bitmap bitmap = BitmapFactory.decodeStream(image);
            // Width over height: 400x300 gives about 1.33. The try block closes the stream it was
            // given even if decoding throws.
            return bitmap.getWidth() / (float) bitmap.getHeight();
        }
    }

    @Test
    public void theCoverAndTheTemplateTakeCroppedImages() throws Exception {
        // the device's one photo, 400x300
        Robolectric.buildContentProvider(ImagePickTest.Media.class).create("media");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A fixed seed writes the same random pixels on every run.
        Random random = new Random(7);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The rows are static, so clearing them first keeps rows left by other tests out of the
        // picker.
        ImagePickTest.Media.rows.clear();
        ImagePickTest.Media.rows.add(new Object[]{photo.getAbsolutePath(), "image/jpeg", photo.length(), 1000L, 1000L});

        Activity editor = Screens.open(Screens.startSignedIn("13800000031"), "vdianruyu://luc/post");
        Activity preview = Screens.preview(editor, "湖边散步", "傍晚的湖边很安静。");

        // custom cover: the photo, cropped to the cover's 2.34:1 frame, uploaded
        SelectImgActivity picker = pick(preview, "自定义封面");
        // The preview gets the picker's result and starts the cover screen, which AppRun.follow
        // then picks up.
        com.jalnelix.tuwen.Screens.returnResult(picker, preview);
        Activity cover = AppRun.follow(null);
        assertTrue(cover instanceof CustomCoverActivity);
        crop(cover, "完成");
        String uploaded = CustomCoverActivity.getResultUri(shadowOf(cover).getResultIntent());
        // The source photo is about 1.33 wide, so 2.34 within 0.02 shows the upload is the cropped
        // image and not the original.
        assertEquals(2.34f, ratio(new URL(uploaded).openStream()), 0.02f);
        com.jalnelix.tuwen.Screens.returnResult(cover, preview);
        assertEquals("[封面已经添加成功哦~]", Screens.toast().toString());

        // custom template: the photo, cropped to 1.62:1, becomes the first template
        picker = pick(preview, "自定义模板");
        // For a template, the picker itself starts the crop screen, so the crop result must go to
        // the picker before the picker's result goes to the preview.
        Activity crop = AppRun.follow(null);
        assertTrue(crop instanceof CropImgActivity);
        crop(crop, "选择");
        Uri cropped = CropImgActivity.getResultUri(shadowOf(crop).getResultIntent());
        assertEquals(1.62f, ratio(new FileInputStream(cropped.getPath())), 0.02f);
        // The order matters: the crop result goes to the picker, then the picker's result goes to
        // the preview.
        com.jalnelix.tuwen.Screens.returnResult(crop, picker);
        com.jalnelix.tuwen.Screens.returnResult(picker, preview);
        // Waits until the new template sits right after "发布" before checking the full order.
        com.jalnelix.tuwen.Screens.await(() -> Screens.texts(preview.getWindow().getDecorView()).indexOf("自定义模板") == 2);
        assertEquals("[发布, 自定义模板, 简约, 清新, 复古]",
                Screens.texts(preview.getWindow().getDecorView()).subList(1, 6).toString());
    }

    /** The crop view first given a GIF, whose address does not end in .gif, then a photo: the photo's region decoder loads. */
    @Test
    public void aPhotoAfterAGifIsLoadedForTiles() throws Exception {
        Activity main = AppRun.start(null);
        // The file name has no extension, so the view has to recognise the GIF from its content.
        File gif = new File(main.getCacheDir(), "wave");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0, 0,
                    ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'});
        }
        File photo = new File(main.getCacheDir(), "lake.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        RegionDecodeZoomableDrawee drawee = new RegionDecodeZoomableDrawee(main);
        main.setContentView(drawee);
        drawee.setImageUri(Uri.fromFile(gif));
        // Waits until the GIF has loaded, so the next call replaces an image that is already
        // shown.
        com.jalnelix.tuwen.Screens.await(() -> drawee.getImageWidth() != 0);
        drawee.setImageUri(Uri.fromFile(photo));
        // A width of 400 is the photo's own, so the view has switched from the GIF to the photo.
        com.jalnelix.tuwen.Screens.await(() -> drawee.getImageWidth() == 400);
    }
}
