package com.jalnelix.tuwen.column;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An author's column lists that author's articles and no one else's; its header counts the author's words, pictures and likes. */
@RunWith(RobolectricTestRunner.class)
public class ColumnTest {

    @Test
    public void aColumnListsItsAuthorsArticles() throws Exception {
        Activity main = AppRun.start(null);
        String author = Steps.signIn("13800000071");
        String morning = Steps.publish("山里的早晨", "雾还没散。", null);
        Steps.publish("山里的晚上", "星星很多。", null);
        // A second user publishes the third article, so the column must leave it out.
        Steps.signIn("13800000072");
        Steps.publish("别人的文章", "不是这位作者的。", null);
        // the reader likes one of the author's articles on its page
        Activity page = Steps.open(main, "vdianruyu://luc/article_detail?aid=" + morning);
        // The like mask is clicked only once the page shows 更多.
        Backend.await(() -> Steps.texts(page).contains("更多"));
        page.findViewById(R.id.detail_praise_click_mask).performClick();
        long liked = System.currentTimeMillis();
        // Waits until more than a second has passed since the like, and only then opens the column
        // whose header counts it.
        Backend.await(() -> System.currentTimeMillis() > liked + 1000);

        Activity column = Steps.open(main, "vdianruyu://luc/column?authorId=" + author);
        Backend.await(() -> Steps.texts(column).containsAll(java.util.List.of("山里的早晨", "山里的晚上")));
        assertFalse(Steps.texts(column).contains("别人的文章"));
        // The body texts 雾还没散。 and 星星很多。 have 5 characters each, full stop included, so 5 + 5 = 10
        // words. Titles are not counted. Both articles were published without pictures, and the
        // one like comes from the click above.
        Backend.await(() -> Steps.texts(column).contains("写了10字 • 发布0图 • 获得1赞"));
    }
}
