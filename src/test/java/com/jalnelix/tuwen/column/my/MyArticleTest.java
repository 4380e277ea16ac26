/*
 * Drives the user's article list from the My tab. Two articles are published and one is marked 旅行
 * through the mark api. The list must show both articles, the count 所有文章(2) and the category.
 * Filtering by the category leaves one article and toasts its count, and 全部 brings the other back.
 * Tapping an article starts the detail route with that article's id. A long press and a
 * confirmation delete it, and the count drops to 1.
 */
package com.jalnelix.tuwen.column.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.Screens;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.mark.api.MarkApi;
import com.jalnelix.tuwen.article.mark.model.SetMarkReqDTO;
import com.jalnelix.tuwen.channel.Steps;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 所有文章 on the My tab: the user's own articles with their count, filtered by the user's category, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyArticleTest {

    @Test
    public void theUsersArticlesAreListedFilteredOpenedAndDeleted() throws Exception {
        Activity main = AppRun.start(null);
        // The My tab is opened before sign-in; it must then show the signed-in user's name, which
        // is awaited before going on.
        main.findViewById(R.id.main_tab_my).performClick();
        Steps.signIn("13800000051");
        String lake = Steps.publish("湖边散步", "傍晚的湖边很安静。", null);
        SetMarkReqDTO mark = new SetMarkReqDTO();
        mark.articleId = Steps.publish("山顶日出", "五点起床爬山。", null);
        mark.markNames = Collections.singletonList("旅行");
        Steps.call(VapManager.INSTANCE.getService(MarkApi.class).setArticleMarks(mark));
        Screens.await(() -> Screens.texts(main).contains("用户0051"));

        Screens.click(main.getWindow().getDecorView(), "所有文章");
        Activity mine = AppRun.follow(null);
        Screens.await(() -> Screens.texts(mine).containsAll(java.util.Arrays.asList("所有文章(2)", "湖边散步", "山顶日出", "旅行")));

        // The filter shows only articles marked 旅行, so the unmarked article leaves the list and
        // the toast reads 旅行 1篇.
        Screens.click(mine.getWindow().getDecorView(), "旅行");
        Screens.await(() -> !Screens.texts(mine).contains("湖边散步"));
        assertTrue(Screens.texts(mine).contains("山顶日出"));
        assertEquals("旅行 1篇", Steps.toast());
        Screens.click(mine.getWindow().getDecorView(), "全部");
        Screens.await(() -> Screens.texts(mine).contains("湖边散步"));

        Screens.click(mine.getWindow().getDecorView(), "湖边散步");
        // The detail route is "/article_detail", with the tapped article's
        // GetArticleDetailResponse under "data".
        Intent open = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("/article_detail", open.getData().getPath());
        assertEquals(lake, ((GetArticleDetailResponse) open.getSerializableExtra("data")).articleId);

        // Only rows bound as children at this moment are searched, and only the one holding 湖边散步
        // is long-pressed.
        ViewGroup list = mine.findViewById(R.id.my_article_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains("湖边散步")) {
                list.getChildAt(i).performLongClick();
            }
        }
        Steps.press(DialogInterface.BUTTON_POSITIVE);
        Screens.await(() -> Screens.texts(mine).contains("所有文章(1)"));
        assertFalse(Screens.texts(mine).contains("湖边散步"));
    }
}
