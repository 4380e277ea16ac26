package com.jalnelix.tuwen.fronttags;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.channel.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: a topic page lists the articles of its front tag. */
@RunWith(RobolectricTestRunner.class)
public class FrontTagTest {

    @Test
    public void aTopicListsItsArticles() throws Exception {
        Activity main = AppRun.start(null);
        Steps.signIn("13800000061");
        Steps.publish("夜市小吃", "一条街都是吃的。", "2");
        Steps.publish("海边日落", "不是这个话题。", "1");

        Activity topic = AppRun.follow(new Intent(Intent.ACTION_VIEW, Uri.parse("vdianruyu://luc/front_tag?tagsId=2"))
                .setClass(main, FrontTagActivity.class));
        Backend.await(() -> Steps.texts(topic).contains("夜市小吃"));
        assertFalse(Steps.texts(topic).contains("海边日落"));
    }
}
