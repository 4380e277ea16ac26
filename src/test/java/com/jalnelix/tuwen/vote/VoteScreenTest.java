package com.jalnelix.tuwen.vote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.Screens;
import com.jalnelix.tuwen.article.edit.plugin.vote.VoteDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J21: the vote written on the vote screen is handed back to the editor as vote_info, and edited again. */
@RunWith(RobolectricTestRunner.class)
public class VoteScreenTest {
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
        // deadline: 5 Jan 2030, 09:07
        Screens.tap(page, "无");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.tap(page, "完成");
        Backend.await(page::isFinishing);

        VoteDO vote = (VoteDO) shadowOf(page).getResultIntent().getSerializableExtra("vote_info");
        assertEquals("周末去哪", vote.voteTitle);
        assertEquals(3, vote.optionList.size());
        assertEquals("看海", vote.optionList.get(1).name);

        // edited again from the editor: the date picker opens on the saved deadline
        VoteActivity again = (VoteActivity) AppRun.follow(new Intent(top, VoteActivity.class).putExtra("vote_info", vote));
        Screens.tap(again, vote.deadline);
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals("2030-0-5", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
    }
}
