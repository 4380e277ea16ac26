/*
 * Checks failure and rule paths in one app run. An unknown author id makes the column show its
 * error refresh button. A published, deleted article is restored by a separate RecycleBinPresenter
 * before the bin screen tries, so the screen's restore must fail with a toast and keep the row.
 * Then the editor manager saves an empty draft and a titled one; the draft list must hold exactly
 * one entry, which opens the "/post" route carrying the draft. Presenters run against
 * Backend.view, and the test waits on method names showing up as keys in the map it passes in.
 */
package com.jalnelix.tuwen.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.ArticleEditManager;
import com.jalnelix.tuwen.article.edit.ArticleEditView;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.plugin.text.model.RichTextItem;
import com.jalnelix.tuwen.article.model.data.DraftArticleData;
import com.jalnelix.tuwen.channel.Steps;
import com.jalnelix.tuwen.column.my.myarticle.MyArticlePresenter;
import com.jalnelix.tuwen.column.my.myarticle.MyArticleView;
import com.jalnelix.tuwen.column.my.recyclebin.RecycleBinPresenter;
import com.jalnelix.tuwen.column.my.recyclebin.RecycleBinView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Error paths and rules: an unknown author's column shows the error; a restore the backend refuses
 * keeps the article in the bin; an empty draft isn't kept, and a listed draft opens in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnRulesTest {

    @Test
    public void failuresShowAndDraftsReopen() throws Exception {
        Activity main = AppRun.start(null);
        Activity column = Steps.open(main, "vdianruyu://luc/column?authorId=nobody");
        // The error refresh button must be both present and shown, which is the column's failure
        // state for an author id that does not exist.
        Backend.await(() -> column.findViewById(R.id.btn_error_refresh) != null && column.findViewById(R.id.btn_error_refresh).isShown());

        Steps.signIn("13800000132");
        String articleId = Steps.publish("恢复两次", "第二次会失败。", null);
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        MyArticlePresenter mine = new MyArticlePresenter(RuntimeEnvironment.getApplication());
        mine.attachView(Backend.view(MyArticleView.class, calls));
        mine.deleteArticle(articleId);
        // Either a message or a load failure ends the wait; the bin listing below is what proves
        // the delete went through.
        Backend.await(() -> calls.containsKey("showMessage") || calls.containsKey("showLoadFailure"));
        Activity bin = Steps.open(column, "vdianruyu://luc/recycle_bin");
        Backend.await(() -> Steps.texts(bin).contains("恢复两次"));
        // restored first on another device: this screen's restore is then refused
        RecycleBinPresenter elsewhere = new RecycleBinPresenter();
        elsewhere.attachView(Backend.view(RecycleBinView.class, calls));
        elsewhere.restoreArticle(articleId);
        Backend.await(() -> calls.containsKey("onArticleRestored"));
        // Tapping the row and confirming asks to restore an article that is no longer in the bin.
        // The failure toast must appear and the row must stay listed.
        Steps.tap(bin, "恢复两次");
        Steps.press(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> "恢复文章失败,请重试!".equals(Steps.toast()));
        assertTrue(Steps.texts(bin).contains("恢复两次"));

        Map<String, Object[]> editorCalls = new ConcurrentHashMap<>();
        ArticleEditManager editor = new ArticleEditManager(RuntimeEnvironment.getApplication());
        editor.attachView(Backend.view(ArticleEditView.class, editorCalls));
        // Saving an empty item list must still reach finish; the single listed draft below shows
        // that it was not kept.
        editor.saveDraft(new ArrayList<>());
        Backend.await(() -> editorCalls.containsKey("finish"));
        editor = new ArticleEditManager(RuntimeEnvironment.getApplication());
        editor.attachView(Backend.view(ArticleEditView.class, editorCalls));
        editor.getProperty().setTitle("接着写");
        RichTextItem text = new RichTextItem();
        text.setText(new SpannableStringBuilder("还差一段。"));
        // Cleared so that the finish awaited next comes from this save and not from the empty one.
        editorCalls.clear();
        editor.saveDraft(new ArrayList<BaseItem>(Collections.singletonList(text)));
        Backend.await(() -> editorCalls.containsKey("finish"));
        Activity drafts = Steps.open(bin, "vdianruyu://luc/draft_list");
        Backend.await(() -> Steps.texts(drafts).contains("接着写"));
        // Exactly one adapter item: the titled draft alone, with no entry for the empty save.
        assertEquals(1, ((android.support.v7.widget.RecyclerView) drafts.findViewById(R.id.draft_list)).getAdapter().getItemCount());
        Steps.tap(drafts, "接着写");
        // Tapping the draft starts the editor route "/post" with the draft as the parcelable extra
        // "edit_extra_draft", and the draft keeps its title.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/post", edit.getData().getPath());
        assertEquals("接着写", ((DraftArticleData) edit.getParcelableExtra("edit_extra_draft")).getTitle());
    }
}
