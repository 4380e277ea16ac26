package com.jalnelix.tuwen.share;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.channel.Steps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J25: the share buttons of the user page and of a channel open the share sheet with its channels. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    @Test
    public void theUserPageAndAChannelOpenTheShareSheet() throws Exception {
        Activity main = AppRun.start(null);
        Screens.signIn(main, "13800000027");
        main.findViewById(R.id.main_tab_my).performClick();
        Screens.await(() -> Screens.texts(main).contains("用户0027"));
        main.findViewById(R.id.tool_bar_func_img).performClick();
        assertTrue(sheetTexts().containsAll(List.of("微信", "朋友圈", "QQ", "QQ空间", "微博", "复制链接")));

        Activity channel = Steps.open(main, "vdianruyu://luc/channel?tagId=1");
        Screens.await(() -> Screens.texts(channel).contains("旅行"));
        channel.findViewById(R.id.img_share).performClick();
        assertTrue(sheetTexts().containsAll(List.of("微信", "朋友圈", "QQ", "QQ空间", "微博", "复制链接")));
    }

    /** The texts of the share sheet once it is shown and laid out; the sheet is then closed. */
    private static List<String> sheetTexts() {
        Screens.await(() -> ShadowDialog.getLatestDialog() != null
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("微信"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<String> texts = Screens.texts(sheet.getWindow().getDecorView());
        sheet.dismiss();
        return texts;
    }
}
