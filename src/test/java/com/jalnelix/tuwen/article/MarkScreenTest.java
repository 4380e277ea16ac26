package com.jalnelix.tuwen.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: marks added and chosen on the mark screen are what it shows chosen next time; at most 3; a deleted one is gone. */
@RunWith(RobolectricTestRunner.class)
public class MarkScreenTest {
    @Test
    public void chosenMarksAreSavedOnTheArticle() throws Exception {
        Activity top = Screens.startSignedIn("13800000021");
        String route = "vdianruyu://luc/article_mark?articleId=" + Screens.publish("周末", "去看海");

        Activity marks = Screens.open(top, route);
        Screens.awaitText(marks, "旅行");
        EditText newMark = marks.findViewById(R.id.edit_add_mark);
        newMark.setText("看海");
        marks.findViewById(R.id.txt_edit_yes).performClick();
        Backend.await(() -> newMark.getText().length() == 0);
        Screens.tap(marks, "旅行");
        marks.findViewById(R.id.tool_bar_func).performClick();
        Backend.await(marks::isFinishing);

        Activity again = Screens.open(top, route);
        Screens.awaitText(again, "看海");
        assertTrue(Screens.withText(again.getWindow().getDecorView(), "看海").isSelected());
        assertTrue(Screens.withText(again.getWindow().getDecorView(), "旅行").isSelected());

        // an article takes at most 3 marks: a fourth is refused
        Screens.tap(again, "美食");
        Screens.tap(again, "随笔");
        assertFalse(Screens.withText(again.getWindow().getDecorView(), "随笔").isSelected());
        assertEquals("[最多选择3个标签]", Screens.toast().toString());

        // a deleted mark is gone from the list the backend answers
        ((View) Screens.withText(again.getWindow().getDecorView(), "看海").getParent()).findViewById(R.id.img_close).performClick();
        Screens.tap(again, "删除");
        Backend.await(() -> Screens.withText(again.getWindow().getDecorView(), "看海") == null);
        again.findViewById(R.id.tool_bar_func).performClick();
        Activity third = Screens.open(top, route);
        Screens.awaitText(third, "旅行");
        assertNull(Screens.withText(third.getWindow().getDecorView(), "看海"));
    }
}
