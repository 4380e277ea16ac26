package com.jalnelix.tuwen.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.TextStyleDefaults;
import com.jalnelix.tuwen.article.edit.plugin.video.ArticleVideoItemPluginImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An article written in the editor (its words counted as they are typed) is previewed, with its attribute bar, then published from the preview page, which then has none; a picked video that has no file path asks for an MP4; the font panel closes when the menu drops its font button. */
@RunWith(RobolectricTestRunner.class)
public class EditorScreenTest {
    @Test
    public void writePreviewAndPublish() throws Exception {
        Activity top = Screens.startSignedIn("13800000024");
        Activity editor = Screens.write(top);
        // no preview without a title, nor without content
        Screens.tap(editor, "预览");
        assertEquals("[文章标题不能为空]", Screens.toast().toString());
        ((EditText) editor.findViewById(R.id.edt_title)).setText("湖边散步");
        Screens.tap(editor, "预览");
        assertEquals("[文章内容不能为空]", Screens.toast().toString());

        Screens.tap(editor, "文字");
        Backend.await(() -> editor.findViewById(R.id.edit_content) != null);
        EditText content = editor.findViewById(R.id.edit_content);
        content.append("傍晚的湖边");
        assertEquals("5字", ((TextView) editor.findViewById(R.id.txt_count)).getText().toString());
        content.append("很安静。");
        assertEquals("9字", ((TextView) editor.findViewById(R.id.txt_count)).getText().toString());
        Screens.tap(editor, "预览");

        ArticleDetailActivity preview = (ArticleDetailActivity) Screens.next();
        // the attribute bar (公开 / 自定义封面 / 自定义模板) comes up once the preview's page has loaded
        View bar = preview.findViewById(R.id.article_function_window);
        Screens.awaitText(preview, "自定义模板");
        Screens.tap(preview, "发布");
        Screens.denyPermissions(preview); // the location prompt: published all the same, without a place
        Screens.awaitText(preview, "更多");
        com.jalnelix.tuwen.Screens.await(() -> bar.getVisibility() == View.GONE);
        GetArticleDetailResponse published = preview.getPresenter().getArticleDetail();
        assertEquals("湖边散步", published.title);
        // no template chosen: the article has the default one's look
        assertEquals("FFFFFF", published.articleTemplate.backgroundColor);
    }

    @Test
    public void aVideoPickedWithoutAFilePathAsksForAnMp4() throws Exception {
        Activity editor = Screens.open(AppRun.start(null), "vdianruyu://luc/post");
        Screens.tap(editor, "视频");
        // the device's video picker (not on this host) answers with a document whose query gives no cursor, so no file path
        shadowOf(editor).callOnActivityResult(ArticleVideoItemPluginImpl.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked.documents/video/7")));
        assertEquals("[请选择MP4格式的视频!]", Screens.toast().toString());
    }

    @Test
    public void theFontPanelClosesWhenTheMenuDropsItsFontButton() throws Exception {
        EditActivity editor = (EditActivity) Screens.open(AppRun.start(null), "vdianruyu://luc/post");
        Screens.tap(editor, "文字");
        Backend.await(() -> editor.findViewById(R.id.edit_content) != null);
        editor.findViewById(R.id.edit_content).requestFocus();
        editor.findViewById(R.id.img_font).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = editor.findViewById(R.id.fra_rich_menu_bottom);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // a holder whose menu has the style button only
        TextStyleDefaults styleOnly = new TextStyleDefaults();
        styleOnly.index = 1;
        editor.getTextMenuHelper().setMenuConfig(styleOnly);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, editor.findViewById(R.id.img_font).getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.img_underline_hint).getVisibility());
    }
}
