package com.jalnelix.tuwen.column;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.channel.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: an author's column lists that author's articles and no one else's. */
@RunWith(RobolectricTestRunner.class)
public class ColumnTest {

    @Test
    public void aColumnListsItsAuthorsArticles() throws Exception {
        Activity main = AppRun.start(null);
        String author = Steps.signIn("13800000071");
        Steps.publish("山里的早晨", "雾还没散。", null);
        Steps.publish("山里的晚上", "星星很多。", null);
        Steps.signIn("13800000072");
        Steps.publish("别人的文章", "不是这位作者的。", null);

        Activity column = Steps.open(main, "vdianruyu://luc/column?authorId=" + author);
        Backend.await(() -> Steps.texts(column).containsAll(java.util.List.of("山里的早晨", "山里的晚上")));
        assertFalse(Steps.texts(column).contains("别人的文章"));
    }
}
