/*
 * Shows a channel description in at most two lines, with a "more" marker and a tap that opens the
 * full text in a dialog. bindData measures the first line at screen width minus 30dp with
 * cutFirstLine. A truncated result carries a marker suffix, which bindData strips before showing
 * it. The rest of the text is measured with measureSecondLine at a width 150dp narrower and gets
 * "..." when it still does not fit. Both measuring methods share one lazily created 14dp
 * TextPaint.
 */
package com.jalnelix.tuwen.channel.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.utils.CommonUtils;
import com.jalnelix.tuwen.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道描述ViewHolder
 */

public class IntroViewHolder extends BindableViewHolder<String> {
    private TextView introOneView;
    private TextView introTwoView;
    private TextView moreView;

    private View dividerView;

    /**
     * Created by whichever measuring method runs first, then reused by both.
     */
    private TextPaint textPaint;

    public IntroViewHolder(View itemView) {
        super(itemView);
        introOneView = itemView.findViewById(R.id.txt_channel_intro_one);
        introTwoView = itemView.findViewById(R.id.txt_channel_intro_two);
        moreView = itemView.findViewById(R.id.txt_channel_intro_more);
        dividerView = itemView.findViewById(R.id.channel_intro_divider);
    }

    public void bindWithDivider(boolean showDivider, String intro) {
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        bindData(intro);
    }

    @Override
    public void bindData(String intro) {
        // Null or empty text returns early and leaves the views as they were.
        if (TextUtils.isEmpty(intro)) return;

        LinearLayout.LayoutParams introOneLayout = (LinearLayout.LayoutParams) introOneView.getLayoutParams();

        //左右各15dp间隙
        int width = CommonUtils.getDisplaySize(itemView.getContext())[0] - DensityUtils.dp2px(itemView.getContext(), 30);
        String cutFirstLine = cutFirstLine(itemView.getContext(), intro, width);
        // An equal result means the whole description fits on one line, so only the first view is
        // shown, with a 20dp bottom margin.
        if (intro.equals(cutFirstLine)) {
            introOneView.setVisibility(View.VISIBLE);
            introOneView.setText(intro);
            introTwoView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            introOneLayout.bottomMargin = DensityUtils.dp2px(itemView.getContext(), 20);
        } else {
            introOneView.setVisibility(View.VISIBLE);
            introTwoView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            introOneLayout.bottomMargin = DensityUtils.dp2px(itemView.getContext(), 4);
            // Takes the text in front of the marker that cutFirstLine appended, which is exactly
            // the part that fit on the first line.
            String firstLine = cutFirstLine.substring(0, cutFirstLine.indexOf("_lucille_channel_intro_holder"));
            introOneView.setText(firstLine);
            // The second measurement starts where the first line ended.
            List<Object> cutSecondLineResult = measureSecondLine(itemView.getContext(), intro.substring(firstLine.length()),
                    width - DensityUtils.dp2px(itemView.getContext(), 150));
            moreView.setVisibility(
                    ((boolean) cutSecondLineResult.get(1)) ? View.GONE : View.VISIBLE
            );
            introTwoView.setText((String) cutSecondLineResult.get(0));
        }
        introOneView.setLayoutParams(introOneLayout);

        // Only the second line opens the full text.
        introTwoView.setOnClickListener(v -> {
            showFullDialog(itemView.getContext(), intro);
        });
    }

    private void showFullDialog(Context context, String intro) {
        new MaterialDialog.Builder(context)
                .content(intro)
                .show();
    }

    /**
     * 测算第二行内容超过多少采用截断
     */
    private List<Object> measureSecondLine(Context context, String text, int width) {
        // The paint settings must match the shown text, or the measured breaks will not match the
        // screen.
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setColor(Color.parseColor("#333333"));
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(DensityUtils.dp2px(context, 14));
        }

        StaticLayout staticLayout = new StaticLayout(text, textPaint,
                width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);
        // The text passed in starts where the first line ended, so its first line at the reduced
        // width is the second line shown.
        String result = text.substring(staticLayout.getLineStart(0), staticLayout.getLineEnd(0));
        // If the first line at this width does not reach the end of the text, "..." is appended.
        // For example, "abcdef" breaking after "abc" gives "abc...".
        if (!text.endsWith(result)) {
            result += "...";
        }
        List<Object> resultList = new ArrayList<>();
        resultList.add(result);
        // This check runs after any "..." is added, so a truncated result reports false and a
        // fitting result reports true.
        resultList.add(text.endsWith(result));
        return resultList;
    }

    /**
     * 测算第一行内容超过多少采用截断
     */
    private String cutFirstLine(Context context, String text, int width) {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setColor(Color.parseColor("#333333"));
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(DensityUtils.dp2px(context, 14));
        }
        StaticLayout staticLayout = new StaticLayout(text, textPaint,
                width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);
        // getLineEnd(0) is the index where StaticLayout wraps the first line at this width and
        // paint.
        String result = text.substring(0, staticLayout.getLineEnd(0));
        // The marker is added only when the text was cut; bindData relies on this both for its
        // equality test and for stripping the marker.
        return !result.equals(text) ? result + "_lucille_channel_intro_holder" : result;
    }
}
