package com.jalnelix.tuwen.hyperlink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.Screens;
import com.jalnelix.tuwen.hyperlink.service.RespResolveLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pasted article link is resolved by the backend into an article card, returned on 完成; bad links are refused. */
@RunWith(RobolectricTestRunner.class)
public class HyperlinkScreenTest {
    @Test
    public void anArticleLinkBecomesACardAndABadOneIsReported() throws Exception {
        Activity top = Screens.startSignedIn("13800000025");
        String link = AppRun.standIn.getBaseUrl() + "/m/article.html?aid=" + Screens.publish("湖边散步", "傍晚很安静。");
        Activity page = pasteAndPreview(top, link);
        Screens.awaitText(page, "湖边散步");
        Screens.tap(page, "完成");
        // The result intent is read only once the page is finishing.
        Backend.await(page::isFinishing);

        Intent result = shadowOf(page).getResultIntent();
        // The same type value, 4, is expected whether or not the preview had answered.
        assertEquals(4, result.getIntExtra("res_link_type", -1));
        assertEquals(link, result.getStringExtra("res_link_url"));
        // The resolved card travels as a Serializable HyperLinkArticleInfo under res_link_data.
        assertEquals("湖边散步", ((RespResolveLink.HyperLinkArticleInfo) result.getSerializableExtra("res_link_data")).title);

        // a link the backend cannot read: its reason is shown and the problem can be reported
        Activity again = Screens.open(top, "vdianruyu://luc/hyperlink_edit");
        ((EditText) again.findViewById(R.id.hyper_input_address)).setText("ftp://");
        again.findViewById(R.id.hyper_preview_button).performClick();
        // Checked with no wait: this refusal happens on the device, before any backend call.
        assertEquals("[您的链接地址不正确哦~]", Screens.toast().toString());
        ((EditText) again.findViewById(R.id.hyper_input_address)).setText("http:///x");
        again.findViewById(R.id.hyper_preview_button).performClick();
        // Awaited, because this reason comes back from the backend.
        Backend.await(() -> Screens.toast().toString().equals("[链接无法识别]"));
        Screens.tap(again, "反馈");
        Backend.await(() -> Screens.toast().toString().equals("[感谢您的反馈，技术哥哥会加急处理~]"));
    }

    @Test
    public void completeTappedWhileThePreviewIsPendingStillReturnsTheLink() throws Exception {
        Activity top = Screens.startSignedIn("13800000025");
        String link = AppRun.standIn.getBaseUrl() + "/m/article.html?aid=" + Screens.publish("雨后小路", "空气很清新。");
        Activity page = pasteAndPreview(top, link);
        // Tapped straight after the preview request, without waiting for the card.
        Screens.tap(page, "完成");
        Backend.await(page::isFinishing);

        Intent result = shadowOf(page).getResultIntent();
        assertEquals(4, result.getIntExtra("res_link_type", -1));
        assertEquals(link, result.getStringExtra("res_link_url"));
    }

    /** Opens the link editor, pastes the link and asks for its card. */
    private static Activity pasteAndPreview(Activity top, String link) throws Exception {
        Activity page = Screens.open(top, "vdianruyu://luc/hyperlink_edit");
        // The hint text is awaited so the page is laid out before the link is typed.
        Screens.awaitText(page, "粘贴商品、文章、视频或音频的链接，即可生成卡片");
        ((EditText) page.findViewById(R.id.hyper_input_address)).setText(link);
        page.findViewById(R.id.hyper_preview_button).performClick();
        return page;
    }
}
