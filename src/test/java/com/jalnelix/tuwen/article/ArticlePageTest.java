/*
 * Signs in, publishes two articles, refreshes the home feed until the 山顶 card shows, and opens
 * that card. Once the page shows 更多, the test fetches the URL last loaded into the page's WebView
 * itself. The HTML must hold that article's title and paragraph but not the other article's text,
 * and the attribute bar must be gone. card scans the laid-out feed rows for an item_title view
 * with the title.
 */
package com.jalnelix.tuwen.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.ui.view.UiKitRefreshWrapperLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An article opened from the home feed loads the backend's page of that article, with its title and items; no attribute bar shows. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePageTest {
    @Test
    public void theArticlePageLoadsThatArticlesPage() throws Exception {
        Activity main = Screens.startSignedIn("13800000027");
        Screens.publish("湖边", "傍晚很安静。");
        Screens.publish("山顶", "清晨有雾。");
        ((UiKitRefreshWrapperLayout) main.findViewById(R.id.main_refresh_container)).setRefreshing(true);
        RecyclerView feed = main.findViewById(R.id.main_list);
        // This Screens is the one in com.jalnelix.tuwen, named in full because this package has
        // its own Screens.
        com.jalnelix.tuwen.Screens.await(() -> card(feed, "山顶") != null);

        card(feed, "山顶").performClick();
        ArticleDetailActivity page = (ArticleDetailActivity) Screens.next();
        Screens.awaitText(page, "更多");
        // what the page's WebView fetches, as a WebView would
        WebView web = page.findViewById(R.id.background_article);
        String html;
        // Robolectric's WebView loads nothing, so the page is read with URL.openStream to get what
        // a WebView would receive.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("<h1>山顶</h1>") && html.contains("<p>清晨有雾。</p>"));
        // The other article's text must be absent, so the page is shown to be for the opened
        // article only.
        assertFalse(html, html.contains("傍晚很安静。"));
        assertEquals(View.GONE, page.findViewById(R.id.article_function_window).getVisibility());
    }

    /**
     * Answers null rather than failing, so the feed can be polled until the card is laid out.
     */
    private static View card(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View title1 = list.getChildAt(i).findViewById(R.id.item_title);
            if (title1 != null && Screens.withText(title1, title) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
