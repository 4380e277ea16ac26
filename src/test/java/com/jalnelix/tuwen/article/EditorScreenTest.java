package com.jalnelix.tuwen.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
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
import org.robolectric.Robolectric;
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

    /** A picker's documents: each row gives the video's name and size, but no file path. */
    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"lake.mp4", 1024L});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aVideoPickedWithoutAFilePathAsksForAnMp4() throws Exception {
        Robolectric.buildContentProvider(Documents.class).create("picked.documents");
        Activity editor = Screens.open(AppRun.start(null), "vdianruyu://luc/post");
        Screens.tap(editor, "视频");
        // the device's video picker (not on this host) answers with a document that has no file path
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
