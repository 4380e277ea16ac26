/*
 * Drives the vote screen the way a user does and reads the vote back three ways. First it goes
 * through the editor into a published article: its content model and the HTML its WebView fetches.
 * Second, after twenty options are named while the list scrolls, from the adapter's VoteDO. Third,
 * from the result intent's vote_info extra, reopened in a new page. Rows of the RecyclerView are
 * addressed by child index or adapter position: 0 is the subject, and 1 and on are options.
 * deadline is shared by the first and third tests, and the third relies on its date.
 */
package com.jalnelix.tuwen.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.Screens;
import com.jalnelix.tuwen.article.detail.ArticleDetailActivity;
import com.jalnelix.tuwen.article.detail.model.response.GetArticleDetailResponse;
import com.jalnelix.tuwen.article.edit.plugin.vote.VoteDO;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The vote written on the vote screen is handed back to the editor as vote_info, published with the article (its page showing its options and deadline), and edited again. */
@RunWith(RobolectricTestRunner.class)
public class VoteScreenTest {
    /** Sets the deadline as a user does: 5 Jan 2030, 09:07. */
    private static void deadline(VoteActivity page) {
        // Before a deadline is set its row shows 无; tapping that text opens the date dialog that
        // the next line casts.
        Screens.tap(page, "无");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January; the check at the end of the third
        // test reads back the same "2030-0-5".
        date.updateDate(2030, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time dialog opens only after the date's OK, so the test waits for it before casting
        // the latest dialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aVoteWithTwoOptionsIsPublishedInAnArticle() throws Exception {
        Activity editor = Screens.write(Screens.startSignedIn("13800000142"));
        ((EditText) editor.findViewById(R.id.edt_title)).setText("周末");
        Screens.tap(editor, "投票");
        VoteActivity page = (VoteActivity) Screens.next();
        RecyclerView list = page.findViewById(R.id.vote_list);
        ((EditText) list.getChildAt(0).findViewById(R.id.edit_vote_subject)).setText("周末去哪");
        ((EditText) list.getChildAt(1).findViewById(R.id.edit_vote_item)).setText("爬山");
        // Child 3 is the third option row, since child 0 holds the subject.
        list.getChildAt(3).findViewById(R.id.layout_vote_item_clear).performClick();
        // The second option is still empty here, so finishing is refused with a toast and the page
        // stays open.
        Screens.tap(page, "完成");
        assertEquals("[请输入投票选项描述]", Screens.toast().toString());
        ((EditText) list.getChildAt(2).findViewById(R.id.edit_vote_item)).setText("看海");
        deadline(page);
        Screens.tap(page, "完成");
        Backend.await(page::isFinishing);
        // Robolectric does not deliver a finished page's result by itself, so the result code and
        // intent are handed to the editor here; without this the editor never sees the vote.
        shadowOf(editor).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Screens.awaitText(editor, "周末去哪");

        Screens.tap(editor, "预览");
        ArticleDetailActivity preview = (ArticleDetailActivity) Screens.next();
        Screens.tap(preview, "发布");
        Screens.denyPermissions(preview);
        Screens.awaitText(preview, "更多");
        GetArticleDetailResponse.Contents item = preview.getPresenter().getArticleDetail().contents.get(0);
        assertEquals(7, item.type);
        assertEquals("周末去哪", item.voteInfo.voteTitle);
        // Only the two named options come through, in their row order.
        assertEquals("[爬山, 看海]", item.voteInfo.optionList.stream().map(o -> o.name).collect(Collectors.toList()).toString());
        // the article's page, as its WebView fetches it, shows the vote's options and deadline
        String html;
        // Fetches the same URL the article WebView last loaded, so the HTML checked is what the
        // page shows.
        try (InputStream in = new URL(shadowOf((WebView) preview.findViewById(R.id.background_article)).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The deadline text is taken from the article's own voteInfo, so this check does not
        // depend on how the deadline is formatted.
        assertTrue(html, html.contains("<p>周末去哪</p><ul class=\"vote\"><li>爬山</li><li>看海</li></ul><p>截止时间：" + item.voteInfo.deadline + "</p>"));
    }

    @Test
    public void optionsKeepTheirNamesWhenTheListScrolls() throws Exception {
        Activity top = AppRun.start(null);
        VoteActivity page = (VoteActivity) AppRun.follow(new Intent(top, VoteActivity.class));
        RecyclerView list = page.findViewById(R.id.vote_list);
        // a long vote, each option named as it comes into sight; rows scrolled away are reused further down
        List<String> names = new ArrayList<>();
        // Options 1 to 3 are on screen when the page opens, and each later one is added first;
        // twenty rows will not fit, so rows get recycled.
        for (int option = 1; option <= 20; option++) {
            if (option > 3) {
                // The add row sits at the last adapter position, so the list scrolls there and
                // lays out before the row is tapped.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                Screens.tap(page, "+ 添加选项");
            }
            // An option's adapter position equals its number because the subject takes position 0;
            // idling runs the layout pass that brings it into view.
            list.scrollToPosition(option);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                // After scrolling, child indices no longer match adapter positions, so the row is
                // picked by its adapter position.
                if (list.getChildAdapterPosition(list.getChildAt(i)) == option) {
                    ((EditText) list.getChildAt(i).findViewById(R.id.edit_vote_item)).setText("选项" + option);
                }
            }
            names.add("选项" + option);
        }
        // Read from the adapter's model, not the views, so a recycled row that wrote its text into
        // the wrong option fails this check.
        VoteDO vote = ((VoteAdapter) list.getAdapter()).vote;
        assertEquals(names, vote.optionList.stream().map(o -> o.name).collect(Collectors.toList()));
    }

    @Test
    public void aWrittenVoteIsReturnedAndEditedAgain() throws Exception {
        Activity top = AppRun.start(null);
        VoteActivity page = (VoteActivity) AppRun.follow(new Intent(top, VoteActivity.class));
        RecyclerView list = page.findViewById(R.id.vote_list);
        ((EditText) list.getChildAt(0).findViewById(R.id.edit_vote_subject)).setText("周末去哪");
        String[] options = {"爬山", "看海", "逛街"};
        for (int i = 0; i < options.length; i++) {
            ((EditText) list.getChildAt(i + 1).findViewById(R.id.edit_vote_item)).setText(options[i]);
        }
        deadline(page);
        Screens.tap(page, "完成");
        Backend.await(page::isFinishing);

        // The vote comes back as a Serializable under vote_info, the same key under which it is
        // passed in to reopen the page below.
        VoteDO vote = (VoteDO) shadowOf(page).getResultIntent().getSerializableExtra("vote_info");
        assertEquals("周末去哪", vote.voteTitle);
        assertEquals(3, vote.optionList.size());
        assertEquals("看海", vote.optionList.get(1).name);

        // edited again from the editor: the date picker opens on the saved deadline
        VoteActivity again = (VoteActivity) AppRun.follow(new Intent(top, VoteActivity.class).putExtra("vote_info", vote));
        // Once a deadline is set its row shows the saved deadline text instead of 无, so tapping
        // that text opens the date dialog.
        Screens.tap(again, vote.deadline);
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // Zero-based month again: 0 is January, the month deadline chose.
        assertEquals("2030-0-5", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
    }
}
