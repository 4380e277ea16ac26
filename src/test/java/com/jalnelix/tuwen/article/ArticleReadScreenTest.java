package com.jalnelix.tuwen.article;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** On the article page a like and a collect are counted by the backend; the author edits it again and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleReadScreenTest {
    @Test
    public void likeCollectEditAgainAndDelete() throws Exception {
        Activity top = Screens.startSignedIn("13800000023");
        // publish answers the new article's id, which goes into the route.
        String route = "vdianruyu://luc/article_detail?aid=" + Screens.publish("湖边", "傍晚很安静。");
        ArticleDetailActivity page = (ArticleDetailActivity) Screens.open(top, route);
        Screens.awaitText(page, "更多");

        page.findViewById(R.id.detail_praise_click_mask).performClick();
        page.findViewById(R.id.detail_collect_click_mask).performClick();
        // The like and the collect are sent without waiting for an answer, so at least a second of
        // wall-clock time is given to reach the backend.
        long sent = System.currentTimeMillis();
        Backend.await(() -> System.currentTimeMillis() > sent + 1000);

        // the counts the page shows again are the backend's
        page = (ArticleDetailActivity) Screens.open(top, route);
        Screens.awaitText(page, "点赞(1)");
        Screens.awaitText(page, "收藏(1)");

        // edit again: the editor opens with the article
        Screens.tap(page, "更多");
        // The "更多" dialog's edit entry opens the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_edit).performClick();
        Activity editor = Screens.next();
        Backend.await(() -> "湖边".equals(((EditText) editor.findViewById(R.id.edt_title)).getText().toString()));

        page = (ArticleDetailActivity) Screens.open(top, route);
        Screens.awaitText(page, "更多");
        // The delete dialog is opened directly rather than through "更多".
        page.showDeleteDialog();
        Screens.tap(page, "确定");
        Backend.await(page::isFinishing);
        // toast() gives every toast text shown, so exactly one toast shows.
        assertEquals("[删除文章成功]", Screens.toast().toString());
    }
}
