package com.jalnelix.tuwen.column.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.article.mark.api.MarkApi;
import com.jalnelix.tuwen.article.mark.model.SetMarkReqDTO;
import com.jalnelix.tuwen.channel.Steps;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My articles filtered by a category: the next page is of the same category. */
@RunWith(RobolectricTestRunner.class)
public class MyArticlePagingTest {

    @Test
    public void aFilteredListPagesOnWithinItsCategory() throws Exception {
        Activity main = AppRun.start(null);
        Steps.signIn("13800000052");
        // This article has no category, so the 旅行 filter must keep it off every page.
        Steps.publish("日记", "没有分类。", null);
        // one page and one more of articles in the category
        for (int i = 1; i <= 21; i++) {
            SetMarkReqDTO mark = new SetMarkReqDTO();
            mark.articleId = Steps.publish("游记" + i, "第" + i + "天。", null);
            mark.markNames = Collections.singletonList("旅行");
            Steps.call(VapManager.INSTANCE.getService(MarkApi.class).setArticleMarks(mark));
        }
        Activity mine = Steps.open(main, "vdianruyu://luc/my_article");
        Screens.await(() -> Screens.texts(mine).contains("旅行"));
        Screens.click(mine.getWindow().getDecorView(), "旅行");
        // The toast reports the count for the whole category, 21, not just the first page.
        Screens.await(() -> "旅行 21篇".equals(Steps.toast()));

        RecyclerView list = mine.findViewById(R.id.my_article_list);
        // scrolled to its end, the list asks for the next page, and shows it at its end
        int firstPage = list.getAdapter().getItemCount();
        list.scrollToPosition(firstPage - 1);
        Screens.await(() -> list.getAdapter().getItemCount() > firstPage);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The 没有更多了 footer appears only once no further page is left.
        Screens.await(() -> Screens.texts(list).contains("没有更多了"));
        assertTrue(Screens.texts(list).contains("游记1"));
        // Checks that the page fetched after filtering kept the filter.
        assertFalse(Screens.texts(list).contains("日记"));
    }
}
