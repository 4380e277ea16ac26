/*
 * Signs in, publishes an article, and opens its comment screen through the article_comments route
 * with the article id. It then sends a comment and waits until that text appears on the screen.
 */
package com.jalnelix.tuwen.article;

import android.app.Activity;
import android.widget.EditText;

import com.jalnelix.tuwen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A comment sent on the comment screen is listed there. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreenTest {
    @Test
    public void aSentCommentIsListed() throws Exception {
        Activity top = Screens.startSignedIn("13800000022");
        Activity comments = Screens.open(top, "vdianruyu://luc/article_comments?articleId=" + Screens.publish("湖边", "傍晚很安静。"));
        ((EditText) comments.findViewById(R.id.comment_input)).setText("写得真好");
        comments.findViewById(R.id.comment_send).performClick();
        // The text is waited for rather than checked once, since the list may update only after
        // the send is answered.
        Screens.awaitText(comments, "写得真好");
    }
}
