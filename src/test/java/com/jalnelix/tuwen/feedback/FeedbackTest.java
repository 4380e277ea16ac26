package com.jalnelix.tuwen.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.android.feedback.FeedbackManager;
import com.jalnelix.android.feedback.R;
import com.jalnelix.android.feedback.WDFeedbackActivity;
import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback sent from the feedback page is listed there, and is still listed when the page is opened again. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void sentFeedbackIsListedAndEmptyFeedbackIsNotSent() throws Exception {
        Activity main = AppRun.start(null);
        Backend backend = new Backend();
        backend.app = RuntimeEnvironment.getApplication();
        backend.standIn = AppRun.standIn;
        String userId = backend.signIn("13800000031").userId;

        FeedbackManager.getInstance().open(main, userId);
        Activity page = AppRun.follow(null);
        assertTrue(page instanceof WDFeedbackActivity);
        EditText editor = page.findViewById(R.id.wdfeedback_editor);

        // nothing typed: nothing is sent
        page.findViewById(R.id.wdfeedback_send).performClick();
        // The expected toast text is read from the page's own string resource rather than written
        // as a literal.
        assertEquals(page.getString(R.string.wdfeedback_tip_empty), ShadowToast.getTextOfLatestToast());

        editor.setText("发布文章时图片上传很慢");
        page.findViewById(R.id.wdfeedback_send).performClick();
        Activity sent = page;
        Backend.await(() -> texts(sent.findViewById(R.id.wdfeedback_list)).contains("发布文章时图片上传很慢"));
        // The editor must be emptied once the feedback is sent.
        assertEquals("", editor.getText().toString());

        FeedbackManager.getInstance().open(main, userId);
        Activity again = AppRun.follow(null);
        Backend.await(() -> texts(again.findViewById(R.id.wdfeedback_list)).contains("发布文章时图片上传很慢"));
        // A fresh activity proves the text was loaded again and not left over from the first
        // page's views.
        assertFalse(again == page);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // EditText and Button subclass TextView, so their text is collected too. A TextView's
        // children are never searched, because it is not a ViewGroup.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
