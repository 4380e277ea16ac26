/*
 * Edit text whose background drawable is tinted with the color from the
 * wdfeedback_edit_bar_bottom_color theme attribute, falling back to the
 * wdfeedback_edit_bar_default color. Every constructor passes its arguments to applyAttributes
 * after the superclass has set up the background.
 */
package com.jalnelix.android.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.jalnelix.android.feedback.R;

public class WDFeedbackEditText extends AppCompatEditText {

    public WDFeedbackEditText(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public WDFeedbackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public WDFeedbackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Stays 0 if the attribute lookup throws. A color of 0 has zero alpha, so SRC_ATOP leaves
        // the background's pixels unchanged.
        int color = 0;
        try {
            TypedArray attrary = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Lib_Feedback, defStyleAttr, 0);
            if (attrary != null) {
                color = attrary.getColor(R.styleable.Lib_Feedback_wdfeedback_edit_bar_bottom_color, getResources().getColor(R.color.wdfeedback_edit_bar_default));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // With no background, getBackground returns null and the next call throws into the
            // catch, leaving the view untouched.
            Drawable background = this.getBackground();
            background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // setBackground is used above API level 16, and setBackgroundDrawable otherwise.
            if(Build.VERSION.SDK_INT > 16) {
                this.setBackground(background);
            } else {
                this.setBackgroundDrawable(background);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
