/*
 * Runs the editor-to-delete path against the Backend rule through presenters instead of screens.
 * Each presenter gets a view from Backend.view that records the calls made on it into the shared
 * calls map, keyed by method name. The editor previews a one-paragraph article, and the detail
 * presenter loads that preview and publishes it; the new article is then read back. My articles
 * must list it, delete it, and then list again without it. await waits for a result or failure
 * method and removes the result, so a later wait sees only a new call.
 */
package com.jalnelix.tuwen.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.article.detail.ArticleDetailPresenter;
import com.jalnelix.tuwen.article.detail.ArticleDetailView;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.detail.model.response.PublishArticleResponse;
import com.jalnelix.tuwen.article.edit.ArticleEditManager;
import com.jalnelix.tuwen.article.edit.ArticleEditView;
import com.jalnelix.tuwen.article.edit.item.BaseItem;
import com.jalnelix.tuwen.article.edit.plugin.text.model.RichTextItem;
import com.jalnelix.tuwen.article.model.response.PreviewArticleResponse;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.column.my.myarticle.MyArticlePresenter;
import com.jalnelix.tuwen.column.my.myarticle.MyArticleView;
import com.jalnelix.tuwen.permission.PermissionResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An article previewed and published from the editor is listed in my articles, read and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticleRoundTripTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aPublishedArticleIsListedReadAndDeleted() {
        String userId = backend.signIn("13800000004").userId;
        // Concurrent, since the recording views write to the map while the polling waits read it,
        // possibly on other threads.
        Map<String, Object[]> calls = new ConcurrentHashMap<>();

        // editor: preview
        ArticleEditManager editor = new ArticleEditManager(backend.app);
        // The map keeps one entry per method name, so a later call to the same method replaces the
        // earlier arguments.
        editor.attachView(Backend.view(ArticleEditView.class, calls));
        editor.getProperty().setTitle("湖边散步");
        RichTextItem text = new RichTextItem();
        text.setText(new SpannableStringBuilder("傍晚的湖边很安静。"));
        editor.preview(new ArrayList<BaseItem>(Collections.singletonList(text)), new ArrayList<>());
        // The first argument of showPreview is the response whose previewUrl and previewId feed
        // the detail presenter below.
        PreviewArticleResponse preview = (PreviewArticleResponse) await(calls, "showPreview", "showError")[0];

        // preview page: publish (location permission denied)
        ArticleDetailPresenter detail = new ArticleDetailPresenter(backend.app);
        // The extra Observable, emitting a new PermissionResult, is what the view answers when
        // asked for permissions.
        detail.attachView(Backend.view(ArticleDetailView.class, calls, Observable.just(new PermissionResult())));
        // The detail is built by hand in the form the preview page's intent carries it, and
        // isPreview marks it as a preview.
        GetArticleDetailResponse previewed = new GetArticleDetailResponse();
        previewed.articleUrl = preview.previewUrl;
        previewed.articleId = preview.previewId;
        previewed.authorId = userId;
        previewed.type = "0";
        detail.loadFromIntent(new Intent().putExtra("data", previewed).putExtra("isPreview", true));
        // the preview page's own detail request (the stand-in knows no article by a preview id)
        Backend.await(() -> calls.containsKey("showArticleDetail") || calls.containsKey("onArticleDetailFailed"));
        // Clearing drops that first detail result, so the detail awaited after publishing is the
        // published article's.
        calls.clear();
        detail.publish();
        String articleId = ((PublishArticleResponse) await(calls, "onArticlePublished", "onPublishFailed")[0]).articleId;
        // Publishing is followed by a detail load whose id and title must match the new article.
        GetArticleDetailResponse read = (GetArticleDetailResponse) await(calls, "showArticleDetail", "onArticleDetailFailed")[0];
        assertEquals(articleId, read.articleId);
        assertEquals("湖边散步", read.title);

        // my articles: listed, then deleted
        MyArticlePresenter mine = new MyArticlePresenter(backend.app);
        mine.attachView(Backend.view(MyArticleView.class, calls));
        assertTrue(listed(mine, calls).contains(articleId));
        mine.deleteArticle(articleId);
        // showMessage must be called with the deleted article's id as its first argument.
        assertEquals(articleId, await(calls, "showMessage", "showLoadFailure")[0]);
        assertFalse(listed(mine, calls).contains(articleId));
    }

    private static List<String> listed(MyArticlePresenter presenter, Map<String, Object[]> calls) {
        // Any earlier showData is dropped so the wait is for this load only; the ids are those of
        // the answered page.
        calls.remove("showData");
        presenter.loadData(false, false);
        List<String> ids = new ArrayList<>();
        for (QueryArticleResponse.ArticleInfo item : ((QueryArticleResponse) await(calls, "showData", "showError")[0]).items) {
            ids.add(item.articleId);
        }
        return ids;
    }

    /** Waits for the view to be told the result, or the failure; answers the result's arguments. */
    private static Object[] await(Map<String, Object[]> calls, String result, String failure) {
        // A timeout is rethrown listing every recorded method, to show what the view was told
        // instead.
        try {
            Backend.await(() -> calls.containsKey(result) || calls.containsKey(failure));
        } catch (AssertionError timedOut) {
            throw new AssertionError("no " + result + "; the view was told " + calls.keySet());
        }
        // A recorded failure ends the test with that failure's arguments.
        if (!calls.containsKey(result)) {
            throw new AssertionError(failure + " " + java.util.Arrays.toString(calls.get(failure)));
        }
        // Removing the result lets the same method be awaited again, as listed does.
        return calls.remove(result);
    }
}
