/*
 * A Robolectric test of the home feed against AppRun's standIn backend. The feed starts empty.
 * After sign-in, 21 articles are published through the preview and publish APIs and a refresh is
 * forced. The first page must start with 第21篇 and lack 第1篇, and scrolling to the end must bring in
 * 第1篇 and the end text. The standIn is then stopped so that the next refresh fails: a toast
 * appears and the 21 article rows stay. Last, the search box is opened and an empty search must
 * give a toast while the box stays open.
 */
package com.jalnelix.tuwen.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.article.detail.api.PublishArticleApi;
import com.jalnelix.tuwen.article.detail.model.request.PublishArticleParam;
import com.jalnelix.tuwen.article.edit.PreviewApi;
import com.jalnelix.tuwen.article.model.request.PreviewArticleRequest;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;
import com.jalnelix.tuwen.vap.widget.VapManager;

import km.lmy.searchview.SearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home feed lists the published articles newest first, page by page; a failed refresh keeps them; the search box refuses an empty query. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void theFeedListsPublishedArticlesPageByPage() throws Exception {
        Activity main = AppRun.start(null);
        // Before sign-in and publishing there are no articles, so only the end-of-list text shows.
        assertTrue(Screens.texts(main).contains("没有更多了"));
        Screens.signIn(main, "13800000021");
        // Titles are numbered in publish order, so 第21篇 is the newest. 21 is one more than the
        // first page's 20 rows, which leaves exactly one article for the second page.
        for (int i = 1; i <= 21; i++) {
            publish("第" + i + "篇");
        }

        // pull to refresh: the first page holds the 20 newest
        UiKitRefreshWrapperLayout refresh = main.findViewById(R.id.main_refresh_container);
        // setRefreshing(true) starts a refresh without a pull gesture.
        refresh.setRefreshing(true);
        Screens.await(() -> Screens.texts(main).contains("第21篇"));
        RecyclerView list = main.findViewById(R.id.main_list);
        List<String> titles = titles(list);
        assertEquals("第21篇", titles.get(0));
        assertFalse(titles.contains("第1篇"));

        // scrolling to the end loads the next page: the oldest one, then nothing more
        Screens.await(() -> {
            // Scrolling sits inside the polled condition so it repeats after each load, because
            // newly loaded rows move the end of the list.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return titles(list).contains("第1篇") && Screens.texts(main).contains("没有更多了");
        });
        // All 21 articles are now in the adapter. articleRows counts only items of view type 1.
        assertEquals(21, articleRows(list));

        // a refresh that fails keeps the list and tells why
        AppRun.standIn.stop();
        refresh.setRefreshing(true);
        Screens.await(() -> toastText() != null);
        assertFalse(toastText().isEmpty());
        assertEquals(21, articleRows(list));

        // the search box refuses an empty query and stays open
        main.findViewById(R.id.main_fragment_toolbar_search_icon).performClick();
        SearchView search = main.findViewById(R.id.main_fragment_search);
        EditText input = (EditText) search.getChildAt(0);
        // The search action is sent while the input is still empty. The cast assumes the
        // SearchView's first child is its EditText.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.await(() -> "请输入要搜索的内容!".equals(toastText()));
        assertTrue(search.isOpen());
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null until a toast has been shown. The text is read from the toast's
        // lucille_toast_txt view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.lucille_toast_txt)).getText().toString();
    }

    private static void publish(String title) {
        PreviewArticleRequest request = new PreviewArticleRequest();
        request.title = title;
        PreviewArticleRequest.ArticleItem text = new PreviewArticleRequest.ArticleItem();
        text.type = 1;
        text.text = title + "的正文";
        request.contents = Collections.singletonList(text);
        // A one-element array lets the lambdas store either the answer or the error. After polling
        // until it is set, an error is rethrown as an AssertionError, so a failed publish fails
        // the test at this point.
        Object[] done = new Object[1];
        // Publishing needs the previewId from the preview answer. flatMap starts the publish call
        // only after the preview has answered.
        VapManager.INSTANCE.getService(PreviewApi.class).preview(request)
                .flatMap(preview -> {
                    PublishArticleParam param = new PublishArticleParam();
                    param.previewId = preview.previewId;
                    param.title = title;
                    param.isPublic = 1;
                    return VapManager.INSTANCE.getService(PublishArticleApi.class).publishArticle(param);
                })
                .subscribe(answer -> done[0] = answer, error -> done[0] = error);
        Screens.await(() -> done[0] != null);
        if (done[0] instanceof Throwable) {
            throw new AssertionError((Throwable) done[0]);
        }
    }

    /**
     * Counts adapter items of view type 1 across the whole adapter, including rows not laid out,
     * and skips items of every other type.
     */
    private static int articleRows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows += list.getAdapter().getItemViewType(i) == 1 ? 1 : 0;
        }
        return rows;
    }

    /** The titles of the article rows laid out now, top to bottom. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without an item_title view are skipped, so only article rows add titles.
            TextView title = list.getChildAt(i).findViewById(R.id.item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
