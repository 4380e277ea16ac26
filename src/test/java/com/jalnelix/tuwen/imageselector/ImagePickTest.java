/*
 * Tests the image picker against a fake media-store provider that serves three JPEGs written to a
 * cache folder. Setup clears the shared rows, registers the provider and writes the images. Each
 * test then opens the picker, waits for its grid to load and taps cells, or opens the preview
 * screen. Checks cover the returned paths, the pick limit, the preview title and path, and
 * zooming.
 */
package com.jalnelix.tuwen.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.imageselector.data.ImageFolder;
import com.jalnelix.tuwen.imageselector.data.ImageInfo;
import com.qualator.wdimage.imagelib.view.zoomable.ZoomableDrawee;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Images in the media store are listed, picked, limited and returned as paths; a preview of folders opened after an earlier preview shows the folders' images; a previewed image zooms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickTest {
    /** The device's media store: rows of the images the test wrote, newest first. */
    public static class Media extends ContentProvider {
        /**
         * The rows are static, so they outlive a single test. Setup clears them before each test,
         * and the image helper appends to them.
         */
        public static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Every argument except the last is taken as an allowed MIME type, and the last as a size
         * floor in bytes. A row is kept only if its type is listed and its size is strictly above
         * the floor. The sort argument is ignored, so rows come back in the order they were added.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> types = Arrays.asList(args).subList(0, args.length - 1);
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED});
            for (Object[] row : rows) {
                // row[1] is the MIME type and row[2] is the file length stored by image. The
                // 8-pixel image is expected to fall below the floor, which leaves two rows at
                // first.
                if (types.contains(row[1]) && (Long) row[2] > Long.parseLong(args[args.length - 1])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private File dir;

    @Before
    public void images() throws Exception {
        // The picker reads external storage, so the permission is granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The provider is registered under the media store's authority, "media", so the picker's
        // queries reach it.
        Robolectric.buildContentProvider(Media.class).create("media");
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        Media.rows.clear();
        // The dates added fall from 3000 to 1000, so lake is the newest image. It becomes grid
        // cell 1 and hill becomes cell 2, because cell 0 is the camera cell.
        image("lake.jpg", 240, 3000);
        image("tiny.jpg", 8, 2000);
        image("hill.jpg", 240, 1000);
    }

    /** A noisy jpeg (big enough to pass the 30 KB floor when side is large) and its media row. */
    private void image(String name, int side, long added) throws Exception {
        // Seeding with side plus added makes each image's noise, and so its file size, the same on
        // every run.
        Random random = new Random(side + added);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                // ORing in 0xff000000 keeps every pixel opaque, while nextInt(0xffffff) randomizes
                // the colour channels.
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The file's real length becomes the size column, and the date is written to both the
        // added and the modified columns.
        Media.rows.add(new Object[]{file.getAbsolutePath(), "image/jpeg", file.length(), added, added});
    }

    private static SelectImgActivity open(Intent intent) throws Exception {
        SelectImgActivity screen = (SelectImgActivity) AppRun.follow(intent);
        // The grid fills asynchronously, so the method waits until the adapter holds at least one
        // image.
        Backend.await(() -> screen.adapter.getItems().size() > 0);
        return screen;
    }

    /** Taps the selection flag of grid cell i (cell 0 is "take photo"). */
    private static void tapFlag(SelectImgActivity screen, int i) {
        RecyclerView grid = screen.rvImg;
        // Without a measure and layout pass the RecyclerView has no child views. Only cells that
        // fit in 1080 by 1920 can be found, and a cell that is not laid out is silently not
        // tapped.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        for (int c = 0; c < grid.getChildCount(); c++) {
            if (grid.getChildAdapterPosition(grid.getChildAt(c)) == i) {
                grid.getChildAt(c).findViewById(R.id.iv_select_flag).performClick();
            }
        }
        // Idling the main looper runs the work that the click posted, before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // getLatestToast returns the most recent toast, and the text is read from that toast's
        // custom layout. If no toast was shown, the getView call fails.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.lucille_toast_txt)).getText().toString();
    }

    @Test
    public void pickedImagesComeBackAsPathsInPickOrder() throws Exception {
        Activity top = AppRun.start(null);
        SelectImgActivity screen = open(SelectImgActivity.createIntent(top, 9));
        assertEquals("全部图片", screen.tvFolder.getText().toString());
        // There are two items, because the tiny image is filtered out by size; the camera cell is
        // not counted.
        assertEquals(2, screen.adapter.getItems().size());
        // Hill (cell 2) is tapped before lake (cell 1), so the expected result lists hill first,
        // in pick order rather than grid order.
        tapFlag(screen, 2);
        tapFlag(screen, 1);
        // The counter shows the number of picks over the limit, 2 of the 9 passed to createIntent.
        assertEquals("完成(2/9)", screen.tvContinue.getText().toString());
        screen.tvContinue.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList(new File(dir, "hill.jpg").getAbsolutePath(), new File(dir, "lake.jpg").getAbsolutePath()),
                SelectImgActivity.getSelectedImgs(shadowOf(screen).getResultIntent()));
    }

    @Test
    public void theLimitRefusesOneMoreAndASinglePickReplaces() throws Exception {
        Activity top = AppRun.start(null);
        // With a limit of 1, the second tap replaces the first pick instead of being refused.
        SelectImgActivity two = open(SelectImgActivity.createIntent(top, 1));
        tapFlag(two, 1);
        tapFlag(two, 2);
        assertEquals(Arrays.asList(new File(dir, "hill.jpg").getAbsolutePath()), paths(two));
        // A fourth image, dated 4000, is added after setup. A new screen therefore lists three
        // images, one more than its limit of 2.
        image("sea.jpg", 240, 4000);
        SelectImgActivity limited = open(SelectImgActivity.createIntent(top, 2));
        tapFlag(limited, 1);
        tapFlag(limited, 2);
        tapFlag(limited, 3);
        // The third tap is refused: only two images stay selected, and a toast names the limit.
        assertEquals(2, limited.adapter.getSelected().size());
        assertEquals("一次最多选择2张图片哦", toast());
    }

    @Test
    public void aPreviewOfFoldersShowsTheirImagesAfterAnEarlierPreview() throws Exception {
        Activity top = AppRun.start(null);
        SelectImgActivity screen = open(SelectImgActivity.createIntent(top, 9));
        // Item 0 of two images is previewed, so the title reads 1/2.
        screen.openPreview(screen.adapter.getItems().get(0));
        SelectImgPreviewActivity all = (SelectImgPreviewActivity) AppRun.follow(null);
        assertEquals("1/2", all.txtTitle.getText().toString());
        all.txtComplete.performClick();

        ImageFolder folder = new ImageFolder();
        // The preview is expected to join the folder's directory path with the image's file name,
        // as the final path assertion checks.
        folder.setDirPath(dir.getAbsolutePath());
        ImageInfo hill = new ImageInfo();
        hill.setFileName("hill.jpg");
        folder.addImage(hill);
        Intent intent = new Intent(screen, SelectImgPreviewActivity.class);
        intent.putParcelableArrayListExtra("img_folder_list", new ArrayList<>(Arrays.asList(folder)));
        SelectImgPreviewActivity one = (SelectImgPreviewActivity) AppRun.follow(intent);
        assertEquals("1/1", one.txtTitle.getText().toString());
        assertEquals(new File(dir, "hill.jpg").getAbsolutePath(), one.currentImage.getPath());
    }

    @Test
    public void aPreviewedImageZoomsWhenAskedAndItsQueriesLeaveItAsItIs() throws Exception {
        SelectImgActivity screen = open(SelectImgActivity.createIntent(AppRun.start(null), 9));
        screen.openPreview(screen.adapter.getItems().get(0));
        SelectImgPreviewActivity preview = (SelectImgPreviewActivity) AppRun.follow(null);
        ZoomableDrawee page = (ZoomableDrawee) preview.viewPager.getChildAt(0);
        // the controller answers 1 until the image is shown
        Backend.await(() -> page.getZoomController().getScale() != 1);

        // asking whether it is dragged or flung mirrors nothing
        assertFalse(page.isDragging() || page.isFlinging());
        assertFalse(page.getZoomController().isFlippedHorizontally() || page.getZoomController().isFlippedVertically());
        // a zoom by 1.5 shows the image half as large again, and unturned
        float before = page.getScale();
        assertEquals(page.getZoomController().getScale(), before, 0.001f);
        page.zoomBy(1.5f);
        // zoomBy animates, so the test polls until the scale is within 0.02 of 1.5 times the
        // starting scale.
        Screens.await(() -> Math.abs(page.getScale() - before * 1.5f) < 0.02f);
        assertEquals(0, page.getZoomController().getRotation(), 0.001f);
    }

    private static List<String> paths(SelectImgActivity screen) {
        List<String> paths = new ArrayList<>();
        // The paths follow the adapter's selection order.
        screen.adapter.getSelected().forEach(i -> paths.add(i.getPath()));
        return paths;
    }
}
