package com.jalnelix.tuwen.article;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.ui.view.ArticleFunctionWindow;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The preview's template bar, hidden and shown again, stays shown. */
@RunWith(RobolectricTestRunner.class)
public class TemplateBarTest {

    @Test
    public void theTemplateBarShownAgainRightAfterItsHideStaysShown() throws Exception {
        Activity top = Screens.startSignedIn("13800000142");
        Activity editor = Screens.write(top);
        ArticleDetailActivity preview = Screens.preview(editor, "湖边散步", "傍晚的湖边很安静。");
        Screens.awaitText(preview, "简约"); // the template bar shows once the preview page has loaded

        // the bar slides out, and is shown again 200 ms after its slide ended
        ArticleFunctionWindow bar = preview.findViewById(R.id.article_function_window);
        bar.dismiss();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        bar.appear();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
