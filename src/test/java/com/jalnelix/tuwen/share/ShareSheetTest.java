/*
 * Signs in, opens the share sheet from the My tab's toolbar button and from a channel page's share
 * button, and checks for each that the copied link opens the right page. copiedPage waits until
 * the latest dialog is shown with its channels, taps 复制链接, reads the link from the clipboard and
 * downloads that page over the network as UTF-8.
 */
package com.jalnelix.tuwen.share;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.channel.Steps;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The share buttons of the user page and of a channel open the share sheet with its channels; a copied link opens the page. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    @Test
    public void theUserPageAndAChannelOpenTheShareSheet() throws Exception {
        Activity main = AppRun.start(null);
        Screens.signIn(main, "13800000027");
        main.findViewById(R.id.main_tab_my).performClick();
        // The tab shows the user's name only after the sign-in is done, and the share button needs
        // that user.
        Screens.await(() -> Screens.texts(main).contains("用户0027"));
        main.findViewById(R.id.tool_bar_func_img).performClick();
        assertTrue(copiedPage(main).contains("用户0027"));

        // The channel page opens on top of main; copiedPage reads the clipboard through it.
        Activity channel = Steps.open(main, "vdianruyu://luc/channel?tagId=1");
        Screens.await(() -> Screens.texts(channel).contains("旅行"));
        channel.findViewById(R.id.img_share).performClick();
        assertTrue(copiedPage(channel).contains("旅行"));
    }

    /** Once the share sheet is shown with its channels, taps 复制链接 and answers the page the copied link opens. */
    private static String copiedPage(Activity from) throws Exception {
        // The sheet may show before its channels are filled in, so the wait ends only once "微信" is
        // visible in its window.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("微信"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(sheet.getWindow().getDecorView()).containsAll(List.of("微信", "朋友圈", "QQ", "QQ空间", "微博", "复制链接")));
        Screens.click(sheet.getWindow().getDecorView(), "复制链接");
        // The sheet is dismissed so that the next wait is not met by this dialog.
        sheet.dismiss();
        String link = ((ClipboardManager) from.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The link is fetched as is; the page body must name the user or the channel.
        try (InputStream page = new URL(link).openStream()) {
            return new String(page.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
