/*
 * A Robolectric test of a posted music album. The album is posted directly through the preview and
 * publish APIs with two picture items served from the standIn's assets. It is opened from the
 * discover tab's second page, where 更多 must be its only visible text. Mark, share and delete are
 * then driven through the 更多 menu, and finally the author's column must no longer list the album.
 * dialog() reads the texts of the newest dialog, so each check follows the tap that opened that
 * dialog.
 */
package com.jalnelix.tuwen.musicalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.AccountManager;
import com.jalnelix.tuwen.article.Screens;
import com.jalnelix.tuwen.article.detail.api.PublishArticleApi;
import com.jalnelix.tuwen.article.detail.model.request.PublishArticleParam;
import com.jalnelix.tuwen.article.edit.PreviewApi;
import com.jalnelix.tuwen.article.mark.MarkActivity;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.musicalbum.detail.MusicAlbumDetailActivity;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A posted music album opened from the feed shows its view mode; mark, share and delete work from its menu. */
@RunWith(RobolectricTestRunner.class)
public class MusicAlbumViewTest {

    private static String dialog() {
        // The list's toString gives the "[a, b]" form that the assertions compare against.
        return Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void aPostedAlbumOffersMarkShareAndDeleteAndIsDeleted() throws Exception {
        Activity main = Screens.startSignedIn("13800000051");
        // the album as its publish page posts it: two pictures, a template and its music
        PreviewArticleRequest album = new PreviewArticleRequest();
        album.title = "海边的周末";
        album.type = 1;
        album.templateId = 1;
        album.bgMusicId = "2";
        album.contents = new ArrayList<>();
        for (String picture : new String[]{"a.png", "b.png"}) {
            PreviewArticleRequest.ArticleItem item = new PreviewArticleRequest.ArticleItem();
            item.type = 1;
            // The picture urls point at the standIn backend, so the pictures are served by the
            // test's own server.
            item.url = AppRun.standIn.getBaseUrl() + "/assets/" + picture;
            album.contents.add(item);
        }
        PublishArticleParam post = new PublishArticleParam();
        // Screens.await blocks until each call answers. Publishing needs the previewId, so preview
        // must run first.
        post.previewId = Screens.await(VapManager.INSTANCE.getService(PreviewApi.class).preview(album)).previewId;
        String articleId = Screens.await(VapManager.INSTANCE.getService(PublishArticleApi.class).publishArticle(post)).articleId;

        // the discover tab's newest list opens it in view mode: no editing (换音乐, 排序, 下一步), a 更多 menu
        main.findViewById(R.id.main_tab_discover).performClick();
        com.jalnelix.tuwen.Screens.await(() -> main.findViewById(R.id.discover_pager) != null);
        ((ViewPager) main.findViewById(R.id.discover_pager)).setCurrentItem(1);
        Screens.awaitText(main, "海边的周末");
        Screens.tap(main, "海边的周末");
        // Screens.next returns the activity the tap started.
        MusicAlbumDetailActivity page = (MusicAlbumDetailActivity) Screens.next();
        Screens.awaitText(page, "更多");
        assertEquals("[更多]", Screens.texts(page.getWindow().getDecorView()).toString());

        Screens.tap(page, "更多");
        assertEquals("[删除, 设置标签, 分享, 取消]", dialog());
        Screens.tap(page, "设置标签");
        Activity marks = Screens.next();
        assertTrue(marks instanceof MarkActivity);
        // The id returned by publish must reach MarkActivity as the articleId query parameter of
        // its intent data.
        assertEquals(articleId, marks.getIntent().getData().getQueryParameter("articleId"));

        Screens.tap(page, "更多");
        Screens.tap(page, "分享");
        // contains allows the dialog to hold other texts. Dismissing it means the next 更多 opens a
        // new dialog for dialog() to read.
        assertTrue(dialog(), dialog().contains("微信, 朋友圈, QQ, QQ空间, 微博, 复制链接"));
        ShadowDialog.getLatestDialog().dismiss();

        Screens.tap(page, "更多");
        Screens.tap(page, "删除");
        assertEquals("[确定要删除这篇音乐相册吗, 取消, 删除]", dialog());
        // This 删除 is the confirm dialog's button. Deleting finishes the page and shows a toast.
        Screens.tap(page, "删除");
        com.jalnelix.tuwen.Screens.await(page::isFinishing);
        assertEquals("[删除成功]", Screens.toast().toString());
        // the author's column no longer lists it
        Activity column = Screens.open(main, "vdianruyu://luc/column?authorId=" + AccountManager.getLoginResponse().userId);
        // Waiting until the column shows more than two texts keeps an unloaded column from passing
        // the absence check.
        com.jalnelix.tuwen.Screens.await(() -> Screens.texts(column.getWindow().getDecorView()).size() > 2);
        assertTrue(!Screens.texts(column.getWindow().getDecorView()).contains("海边的周末"));
    }
}
