/*
 * Two Robolectric tests of the music album's picture screens. The first opens the order screen
 * through PageRouter with three paths, lays its grid out at 1080x1920 and long-presses the first
 * cell by holding ACTION_DOWN through a second of looper time. It moves onto the second cell,
 * lifts, then taps the toolbar button and reads the new order from the result intent. The second
 * starts the album list from its link and checks the range text and a picked count of 0.
 */
package com.jalnelix.tuwen.musicalbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.musicalbum.imgOrder.ImgOrderActivity;
import com.jalnelix.tuwen.musicalbum.photoAlbum.AlbumListActivity;
import com.jalnelix.tuwen.router.PageRouter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The album's images are reordered by a long-press drag and handed back in the new order. */
@RunWith(RobolectricTestRunner.class)
public class ImgOrderTest {

    /**
     * Every event shares one down time. The point is the cell's centre in grid coordinates,
     * because getLeft and getTop are relative to the grid.
     */
    private static void touch(RecyclerView grid, long down, int action, View at) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
    }

    @Test
    public void aDraggedImageMovesAndTheNewOrderComesBack() throws Exception {
        Activity top = AppRun.start(null);
        PageRouter.openMusicAlbumImageOrder(top, new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg")), 9);
        ImgOrderActivity screen = (ImgOrderActivity) AppRun.follow(null);
        RecyclerView grid = screen.findViewById(R.id.grid_img);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Three paths give three cells, and all of them fit in the laid-out grid.
        assertEquals(3, grid.getChildCount());

        long down = SystemClock.uptimeMillis();
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        touch(grid, down, MotionEvent.ACTION_DOWN, first);
        // Holding the finger down for a second of looper time lets the long press fire before any
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Five moves onto the second cell, 100 ms apart, keep the drag over its target.
        for (int i = 0; i < 5; i++) {
            touch(grid, down, MotionEvent.ACTION_MOVE, second);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        touch(grid, down, MotionEvent.ACTION_UP, second);
        // Idling after the up lets the drop finish before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        screen.findViewById(R.id.tool_bar_func).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // a and b have swapped places and c keeps its place.
        assertEquals(Arrays.asList("/sdcard/b.jpg", "/sdcard/a.jpg", "/sdcard/c.jpg"),
                shadowOf(screen).getResultIntent().getStringArrayListExtra("img_list_for_order"));
    }

    @Test
    public void theAlbumListOpensFromItsLinkWithNoImagesPicked() throws Exception {
        // The album list opens straight from its route, with nothing picked yet.
        AlbumListActivity screen = (AlbumListActivity) AppRun.start("vdianruyu://luc/music_img_album_list");
        assertEquals("1~9张都能拼哦", ((TextView) screen.findViewById(R.id.select_music_img_range)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.select_music_img_next)).getText().toString());
    }
}
