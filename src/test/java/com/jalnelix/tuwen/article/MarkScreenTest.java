package com.jalnelix.tuwen.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.mark.api.MarkApi;
import com.jalnelix.tuwen.article.mark.model.CreateMarkReqDTO;
import com.jalnelix.tuwen.vap.widget.VapManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the article page's 更多 › 标签, the marks tapped show as chosen, and show so again when the screen
 * is reopened; at most 3; a deleted one is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkScreenTest {
    @Test
    public void chosenMarksShowChosenWhenReopened() throws Exception {
        Activity top = Screens.startSignedIn("13800000021");
        String articleId = Screens.publish("周末", "去看海");
        // The two marks are created before the page opens, so the mark screen lists them; 旅行 and
        // 美食 are never created here.
        for (String name : new String[]{"夜色", "城市"}) {
            CreateMarkReqDTO mark = new CreateMarkReqDTO();
            mark.markName = name;
            Screens.await(VapManager.INSTANCE.getService(MarkApi.class).createMark(mark));
        }
        Activity page = Screens.open(top, "vdianruyu://luc/article_detail?aid=" + articleId);
        Screens.awaitText(page, "更多");

        Activity marks = openMarks(page);
        assertFalse(chosen(marks, "夜色"));
        tap(marks, "夜色");
        tap(marks, "城市");
        assertTrue(chosen(marks, "夜色"));
        assertTrue(chosen(marks, "城市"));
        // The toolbar action closes the screen; reopening it below checks that the choice
        // outlasted it.
        marks.findViewById(R.id.tool_bar_func).performClick();
        Backend.await(marks::isFinishing);

        Activity again = openMarks(page);
        assertTrue(chosen(again, "夜色"));
        assertTrue(chosen(again, "城市"));
        assertFalse(chosen(again, "旅行"));
        // an article takes at most 3 marks: a fourth is refused
        tap(again, "旅行");
        tap(again, "美食");
        assertFalse(chosen(again, "美食"));
        assertEquals("[最多选择3个标签]", Screens.toast().toString());

        // a deleted mark is gone from the list the backend answers
        ((View) Screens.withText(again.getWindow().getDecorView(), "夜色").getParent()).findViewById(R.id.img_close).performClick();
        Screens.tap(again, "删除");
        Backend.await(() -> Screens.withText(again.getWindow().getDecorView(), "夜色") == null);
        again.findViewById(R.id.tool_bar_func).performClick();
        Backend.await(again::isFinishing);
        // A fresh openMarks asks the backend again, so this reads the list after the deletion.
        assertNull(Screens.withText(openMarks(page).getWindow().getDecorView(), "夜色"));
    }

    /** 更多 › 标签 on the article page; answers the mark screen once its marks are shown. */
    private static Activity openMarks(Activity page) throws Exception {
        Screens.tap(page, "更多");
        Screens.tap(page, "标签");
        Activity marks = Screens.next();
        Screens.awaitText(marks, "旅行");
        return marks;
    }

    /** A tap on the mark, then the pause of a user's finger before the next one. */
    private static void tap(Activity marks, String mark) {
        Screens.tap(marks, mark);
        // Moves the main looper's clock by 2 seconds, so work the tap posted with a delay runs
        // before the next tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Whether the mark shows as chosen: in the chosen colour. */
    private static boolean chosen(Activity marks, String mark) {
        // "Chosen" is read from the text colour only.
        return ((TextView) Screens.withText(marks.getWindow().getDecorView(), mark)).getCurrentTextColor() == marks.getColor(R.color.colorPrimary);
    }
}
