/*
 * Publishes an article, deletes it through MyArticlePresenter against a recording view, restores
 * it from the recycle bin screen, and finds it again in the author's column. Each screen is opened
 * by its route from the one before.
 */
package com.jalnelix.tuwen.column;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.channel.Steps;
import com.jalnelix.tuwen.column.my.myarticle.MyArticlePresenter;
import com.jalnelix.tuwen.column.my.myarticle.MyArticleView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A deleted article shows in the recycle bin; restoring it brings it back to the author's column. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

    @Test
    public void aDeletedArticleIsRestoredToTheColumn() throws Exception {
        Activity main = AppRun.start(null);
        String author = Steps.signIn("13800000131");
        String articleId = Steps.publish("删错的文章", "还想要回来。", null);
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        MyArticlePresenter mine = new MyArticlePresenter(RuntimeEnvironment.getApplication());
        mine.attachView(Backend.view(MyArticleView.class, calls));
        mine.deleteArticle(articleId);
        // Either a message or a load failure ends the wait; the bin listing below is what proves
        // the delete happened.
        Backend.await(() -> calls.containsKey("showMessage") || calls.containsKey("showLoadFailure"));

        Activity bin = Steps.open(main, "vdianruyu://luc/recycle_bin");
        Backend.await(() -> Steps.texts(bin).contains("删错的文章"));
        // Tapping the row and confirming restores it; the row leaving the bin is awaited before
        // the column is opened.
        Steps.tap(bin, "删错的文章");
        Steps.press(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> !Steps.texts(bin).contains("删错的文章"));

        // The column must list the restored article and still be running.
        Activity column = Steps.open(bin, "vdianruyu://luc/column?authorId=" + author);
        Backend.await(() -> Steps.texts(column).contains("删错的文章"));
        assertFalse(column.isFinishing());
    }
}
