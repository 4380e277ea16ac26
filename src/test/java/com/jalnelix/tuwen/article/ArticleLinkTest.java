/*
 * Checks routing through Nav.resolveIntent. Four links to article.html with an aid, on different
 * hosts, with or without folders and extra parameters, must each resolve to ArticleDetailActivity.
 * A link to another page on a host used above must resolve to WebViewActivity.
 */
package com.jalnelix.tuwen.article;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenvolin.nav.Nav;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article link (…/article.html?aid=) opens the article page whatever folders its path has; any other web link, the web page. */
@RunWith(RobolectricTestRunner.class)
public class ArticleLinkTest {
    @Test
    public void articleLinksOpenTheArticlePage() {
        Context app = RuntimeEnvironment.getApplication();
        for (String link : new String[]{"http://127.0.0.1:8080/m/article.html?aid=7", "https://sample.example/article.html?aid=7",
                "https://h5.shopsite.example/m/wenwen/article.html?aid=7&templateId=5", "https://sample.example/sample/wenwen/article.html?aid=7"}) {
            // The link is the assertion message, so a failure names the link that routed
            // elsewhere.
            assertEquals(link, ArticleDetailActivity.class.getName(), Nav.from(app).resolveIntent(link).getComponent().getClassName());
        }
        // This host is the same as the first article link's, which shows the route is chosen by
        // path, not host.
        assertEquals(WebViewActivity.class.getName(), Nav.from(app).resolveIntent("http://127.0.0.1:8080/h5/column/7").getComponent().getClassName());
    }
}
