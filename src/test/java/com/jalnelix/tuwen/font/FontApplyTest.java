/*
 * Reports a connected Wi-Fi network, signs in, and downloads the font at row 1 of the font
 * manager, waiting for its icon to change from download to more. In the article editor that font
 * is chosen for the body and then the title. Each must end with the same Typeface instance
 * FontManager holds for bean "1". The article is previewed, published and reopened for editing,
 * and both fields must still hold that exact instance. A fresh font manager then deletes the
 * font's cache, and its row must again show the size label and download icon.
 */
package com.jalnelix.tuwen.font;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.Screens;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A font downloaded from the font manager applies to the text written in the editor, is kept when the article is published and edited again, and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class FontApplyTest {

    private static int icon(View row) {
        // Reads which drawable resource the row's icon was created from, so icon states are
        // compared by resource id, not by pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.img_download)).getDrawable()).getCreatedFromResId();
    }

    private static FontManagerActivity fontManager(Activity from) throws Exception {
        FontManagerActivity screen = (FontManagerActivity) AppRun.follow(new Intent(from, FontManagerActivity.class));
        // Waits for all three list entries before any row is touched.
        Backend.await(() -> screen.recFontList.getAdapter().getItemCount() == 3);
        return screen;
    }

    @Test
    public void aDownloadedFontAppliesToTheEditorsTextAndIsDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sets a connected Wi-Fi network as active before any download is asked for.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity top = Screens.startSignedIn("13800000143");
        FontManagerActivity screen = fontManager(top);
        FontDownloadTest.row(screen, 1).findViewById(R.id.img_download).performClick();
        // Polls until the row's icon is the more icon, the state the deletion step below starts
        // from.
        com.jalnelix.tuwen.Screens.await(() -> icon(FontDownloadTest.row(screen, 1)) == R.drawable.ic_more_circle_15dp_a6a4b3);

        // the editor: the chosen font applies to the text being written
        Activity editor = Screens.write(top);
        Screens.tap(editor, "文字");
        Backend.await(() -> editor.findViewById(R.id.edit_content) != null);
        EditText content = editor.findViewById(R.id.edit_content);
        content.setText("傍晚的湖边");
        // Runs the main looper's pending work after setting the text, before the field takes
        // focus.
        shadowOf(Looper.getMainLooper()).idle();
        content.requestFocus();
        editor.findViewById(R.id.img_font).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fonts = editor.findViewById(R.id.fra_rich_menu_bottom).findViewById(R.id.rec_font_list);
        Backend.await(() -> fonts.getAdapter().getItemCount() == 3);
        // Choosing child 1 must yield the typeface of bean "1", as the wait below checks by
        // identity.
        fonts.getChildAt(1).performClick();
        // the font's typeface is loaded off the main thread: it is the manager's once loaded
        Backend.await(() -> content.getTypeface() != null && content.getTypeface() == FontManager.INSTANCE.getTypeface(FontManager.INSTANCE.findFontBean("1")));
        Typeface kai = content.getTypeface();

        // the title too
        EditText title = editor.findViewById(R.id.edt_title);
        title.setText("湖边");
        // The title takes focus first, so the same menu entry applies the font to it rather than
        // to the body.
        title.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        fonts.getChildAt(1).performClick();
        Backend.await(() -> title.getTypeface() == kai);

        // published, then opened for editing again: the text and the title are still in that font
        Screens.tap(editor, "预览");
        Activity preview = Screens.next();
        Screens.tap(preview, "发布");
        Screens.denyPermissions(preview);
        Screens.awaitText(preview, "更多");
        Screens.tap(preview, "更多");
        // The latest dialog is the menu opened by 更多; its edit entry reopens the article in the
        // editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_edit).performClick();
        Activity reopened = Screens.next();
        // Identity with == requires the reopened editor to get the cached Typeface from the
        // manager, not a newly loaded one.
        Backend.await(() -> reopened.findViewById(R.id.edit_content) != null && ((EditText) reopened.findViewById(R.id.edit_content)).getTypeface() == kai
                && ((EditText) reopened.findViewById(R.id.edt_title)).getTypeface() == kai);

        // deleted from the font manager: offered for download again
        FontManagerActivity again = fontManager(top);
        // On a downloaded row the same button opens the menu that offers the cache deletion.
        FontDownloadTest.row(again, 1).findViewById(R.id.img_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(again, "删除字体缓存包");
        Screens.tap(again, "删除");
        TextView label = FontDownloadTest.row(again, 1).findViewById(R.id.txt_font_label);
        // After deletion the label is back to the size shown before any download.
        assertEquals("0.2M", label.getText().toString());
        assertEquals(R.drawable.ic_download_circle_15dp_a6a4b3, icon(FontDownloadTest.row(again, 1)));
    }
}
