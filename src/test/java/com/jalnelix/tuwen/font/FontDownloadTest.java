package com.jalnelix.tuwen.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The font list comes from article.getFontList; a font's download is handed to the system and can be cancelled. */
@RunWith(RobolectricTestRunner.class)
public class FontDownloadTest {

    static View row(FontManagerActivity screen, int position) {
        RecyclerView list = screen.recFontList;
        // Measures the list at exactly 1080x1920 and lays it out on every call, so its children
        // reflect the adapter's current data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only laid-out children are searched; a position outside the 1920-pixel window is not
        // found and ends in the AssertionError.
        for (int c = 0; c < list.getChildCount(); c++) {
            if (list.getChildAdapterPosition(list.getChildAt(c)) == position) {
                return list.getChildAt(c);
            }
        }
        throw new AssertionError("no row " + position);
    }

    private static String label(View row) {
        TextView label = row.findViewById(R.id.txt_font_label);
        // A label that is not visible reads as empty, so the assertions only see what is
        // displayed.
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    @Test
    public void aListedFontIsDownloadedToTheFontFolderAndCancelled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FontManagerActivity screen = (FontManagerActivity) AppRun.follow(new Intent(AppRun.start(null), FontManagerActivity.class));
        Backend.await(() -> screen.recFontList.getAdapter().getItemCount() == 3);
        View kai = row(screen, 1);
        assertEquals("0.2M", label(kai));

        kai.findViewById(R.id.img_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager system = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, system.getRequestCount());
        // The request is looked up by the id stored on bean "1", which ties the queued download to
        // that font.
        long id = FontManager.INSTANCE.findFontBean("1").getDownloadId();
        DownloadManager.Request request = system.getRequest(id);
        assertEquals(AppRun.standIn.getBaseUrl() + "/assets/font-kai.ttf", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/font/1.ttf"));
        // The row is fetched again, since the list is laid out afresh and the earlier view may no
        // longer be bound to position 1.
        assertTrue(label(row(screen, 1)).startsWith("正在下载"));

        row(screen, 1).findViewById(R.id.img_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel tap must leave no request queued.
        assertEquals(0, system.getRequestCount());
        assertEquals("0.2M", label(row(screen, 1)));
    }
}
