/*
 * Signs a user in, posts two articles to channel "1", opens that channel's page by route, and taps
 * the dynamic whose row shows the first title. The article page that opens must have loaded the
 * same article id that publishing returned.
 */
package com.jalnelix.tuwen.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tapping a channel's dynamic opens what it refers to: the posted article, on the article page. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDynamicTest {

    @Test
    public void aDynamicOpensTheArticleItRefersTo() throws Exception {
        Activity main = AppRun.start(null);
        Steps.signIn("13800000043");
        String articleId = Steps.publish("湖边散步", "傍晚的湖边很安静。", "1");
        // A second post puts more than one dynamic in the list, so the tap must pick the right
        // row.
        Steps.publish("山顶", "清晨有雾。", "1");

        Activity channel = Steps.open(main, "vdianruyu://luc/channel?tagId=1");
        RecyclerView dynamics = channel.findViewById(R.id.rec_list);
        // The list fills after a load, so this waits until a row with that title is laid out.
        Backend.await(() -> dynamic(dynamics, "湖边散步") != null);
        dynamic(dynamics, "湖边散步").performClick();

        Activity page = AppRun.follow(null);
        assertTrue(String.valueOf(page), page instanceof ArticleDetailActivity);
        // Compares against the id the presenter loaded, not the page's text.
        assertEquals(articleId, ((ArticleDetailActivity) page).getPresenter().getArticleDetail().articleId);
    }

    /**
     * Only the attached child rows are searched, so a row scrolled off screen is not found.
     */
    private static View dynamic(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Steps.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
