/*
 * Lets the user create or edit a poll (a title, a list of options, single or multiple choice, and
 * an optional deadline) held in one VoteDO that VoteAdapter edits in place. On create it takes the
 * VoteDO from the "vote_info" extra, or starts a new one with three empty options, and then binds
 * that object to the RecyclerView. Tapping the deadline row in the adapter opens the date picker.
 * Its result opens the time picker, whose handler writes the formatted deadline into the shared
 * VoteDO and asks the adapter to redraw the settings row. The function button checks the title and
 * options, then returns the VoteDO under "vote_info" with RESULT_OK.
 */
package com.jalnelix.tuwen.vote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.plugin.vote.VoteDO;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.mvp.MvpToolbarActivity;
import com.jalnelix.tuwen.utils.KeyboardUtils;
import com.jalnelix.tuwen.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VoteActivity extends MvpToolbarActivity implements
        CalendarDatePickerDialogFragment.OnDateSetListener,
        RadialTimePickerDialogFragment.OnTimeSetListener,
        VoteView {

    /**
     * Holds this activity; it is used for toasts, for the input method service and as the
     * adapter's context.
     */
    private Context context;
    private RecyclerView voteList;
    private VoteAdapter adapter;
    /**
     * Captured in onResume and reused in onFuncClick as the result intent, so the returned data
     * rides on the same intent that started this screen.
     */
    private Intent launchIntent;

    /**
     * Date and time last picked, or parsed from an existing deadline; the month is zero-based as
     * in Calendar, and all stay zero until set, which showDatePicker uses to detect that nothing
     * was picked.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    private int pickedHour;
    private int pickedMinute;

    /**
     * Replaced by loadVoteInfo when a vote is passed in; the same instance is handed to the
     * adapter, so edits made in the list are visible here.
     */
    private VoteDO vote = new VoteDO();

    /**
     * Delegates to createPresenter, so each call builds a new VotePresenter.
     */
    @NonNull
    public MvpPresenter2 providePresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        initToolbar();
        setTitle("发起投票");
        setFuncText("完成");
        context = this;

        // Must run before initViews, because the adapter is built with the current vote reference;
        // swapped, the adapter would keep the default VoteDO and the passed vote would never show.
        loadVoteInfo();
        initViews();


        // Bring up the soft keyboard once the list has been attached
        voteList.post(() -> {
            // Posted so it runs after the list is attached; forcing both show and toggle opens the
            // keyboard without a focused tap.
            InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(voteList, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        });

    }

    private void loadVoteInfo() {
        // A missing extra returns null, which selects the new-vote branch below.
        VoteDO voteDO = (VoteDO) getIntent().getSerializableExtra("vote_info");
        if (voteDO != null) {
            vote = voteDO;
            // Restores the picker fields so the date picker preselects the saved deadline instead
            // of tomorrow.
            parseDeadline();
        } else {
            ArrayList<VoteDO.voteOption> options = new ArrayList<>();
            // A new vote starts with three empty option rows.
            for (int i = 0; i < 3; i++) {
                options.add(new VoteDO.voteOption());
            }
            vote.optionList = options;
        }
    }

    private void initViews() {
        voteList = (RecyclerView)this.findViewById(R.id.vote_list);
        adapter = new VoteAdapter(context, vote);
        voteList.setAdapter(adapter);
        voteList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onResume() {
        super.onResume();
        launchIntent = getIntent();
    }

    @NonNull
    public VotePresenter createPresenter() {
        return new VotePresenter(this);
    }

    @Override
    public void finish() {
        KeyboardUtils.hideKeyboard(this);
        super.finish();
    }

    @Override
    protected void onFuncClick(View view) {
        // adapter.vote is the same object as vote, so this checks what the user typed.
        if (isVoteValid(adapter.vote)) {
            KeyboardUtils.hideKeyboard(this);
            // Overwrites any "vote_info" that came in with the launch intent.
            launchIntent.putExtra("vote_info", adapter.vote);
            setResult(RESULT_OK, launchIntent);
            finish();
        }
    }

    /**
     * A null vote or a null option list fails with no toast; an empty title or any null or empty
     * option name fails with a toast. An empty option list passes, because the loop never runs.
     */
    private boolean isVoteValid(VoteDO vote) {
        if (vote == null) {
            return false;
        }
        if (TextUtils.isEmpty(vote.voteTitle)) {
            ToastUtils.showToast(context, "请输入投票主题");
            return false;
        }

        if (vote.optionList != null) {
            for (VoteDO.voteOption option : vote.optionList) {
                if (option == null || TextUtils.isEmpty(option.name)) {
                    ToastUtils.showToast(context, "请输入投票选项描述");
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public void showDatePicker() {
        // Now plus 86,400,000 ms; the picker range starts there, so today and earlier days cannot
        // be chosen.
        long tomorrow = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
        MonthAdapter.CalendarDay pickerBeginDate = new MonthAdapter.CalendarDay(tomorrow);
        CalendarDatePickerDialogFragment fragment = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(this)
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setDateRange(pickerBeginDate, null)
                .setDoneText("完成")
                .setCancelText("取消")
                .g();

        // Month is zero-based, so only the year tells whether a date was already picked
        if (pickedYear > 0 && pickedMonth >= 0 && pickedDay > 0) {
            fragment.setPreselectedDate(pickedYear, pickedMonth, pickedDay);
        } else {
            // Nothing picked yet, so tomorrow is preselected: formatted in the local zone, split
            // on ":", and the month shifted to zero-based, so a month field of 03 becomes 2.
            String dateString = new SimpleDateFormat("yyyy:MM:dd").format(new Date(tomorrow));
            String[] dateComponents = dateString.split(":");
            if (dateComponents.length == 3) {
                fragment.setPreselectedDate(Integer.valueOf(dateComponents[0]),
                        Integer.valueOf(dateComponents[1]) - 1,
                        Integer.valueOf(dateComponents[2]));
            }
        }
        fragment.show(getSupportFragmentManager(), "date_picker");
    }

    /**
     * Opened only from onDateSet, with no preselected time, even when pickedHour is set.
     */
    public void showTimePicker() {
        RadialTimePickerDialogFragment timeFragment = new RadialTimePickerDialogFragment()
                .setOnTimeSetListener(this)
                .setDoneText("完成")
                .setCancelText("取消")
                .a();
        timeFragment.show(getSupportFragmentManager(), "time_picker");
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int month, int day) {
        Log.e("time", year + ":" + month + "：" + day);
        pickedYear = year;
        pickedMonth = month;
        pickedDay = day;
        showTimePicker();
    }

    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
        Log.e("time", hourOfDay + ":" + minute);
        pickedHour = hourOfDay;
        pickedMinute = minute;
        // Builds "year-month-day  HH:mm:00", with two spaces before the time to match the split in
        // parseDeadline; the month goes back to 1-based and only hour and minute are padded, so
        // pickedMonth 2, day 7, 9:05 gives a text ending in "-3-7  09:05:00".
        String time = new StringBuilder(String.valueOf(pickedYear))
                .append("-")
                .append(String.valueOf((pickedMonth + 1)))
                .append("-")
                .append(String.valueOf(pickedDay))
                .append("  ")
                .append(twoDigits(hourOfDay))
                .append(":")
                .append(twoDigits(minute))
                .append(":")
                .append("00")
                .toString();
        vote.deadline = time;
        // Rebinds the settings row so the new deadline text and clear button appear.
        adapter.refreshDeadline();
    }

    // Reads a deadline of the form "yyyy.MM.dd  HH:mm..." back into the picker fields
    private void parseDeadline() {
        // Skips an empty deadline and the placeholder text the adapter shows when no deadline is
        // set.
        if (!TextUtils.isEmpty(vote.deadline) && !vote.deadline.equals("无")) {
            // Without the two-space separator there is only one part, and the picker fields stay
            // unchanged.
            String[] dateAndTime = vote.deadline.split("  ");
            if (dateAndTime.length > 1) {
                // The date is split on "." or on the "-" that onTimeSet writes.
                String[] dateComponents = dateAndTime[0].split("[.-]");
                if (dateComponents.length > 2) {
                    pickedYear = Integer.valueOf(dateComponents[0]);
                    // Converts back to the zero-based month; a non-numeric component makes
                    // Integer.valueOf throw NumberFormatException, which is not caught here.
                    pickedMonth = Integer.valueOf(dateComponents[1]) - 1;
                    pickedDay = Integer.valueOf(dateComponents[2]);
                }
                // Seconds, if present, are ignored; only hour and minute are read.
                String[] timeComponents = dateAndTime[1].split(":");
                if (timeComponents.length > 1) {
                    pickedHour = Integer.valueOf(timeComponents[0]);
                    pickedMinute = Integer.valueOf(timeComponents[1]);
                }
            }
        }
    }

    /**
     * Pads values below 10 with a leading zero, so 5 becomes "05" and 12 stays "12".
     */
    private String twoDigits(int num) {
        if (num < 10) {
            return "0" + String.valueOf(num);
        }
        return String.valueOf(num);
    }
}
