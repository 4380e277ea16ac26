/*
 * An AppCompatTextView that fills its left, top, right and bottom compound drawables from four
 * optional resource ids in the VectorDrawableTextView styleable, keeping the existing drawable
 * wherever no id is given. Every constructor calls this after super, so drawables from standard
 * attributes are already in place.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.jalnelix.tuwen.R;

/**
 * Description:能使用VectorDrawable的TextView
 */
public class VectorDrawableTextView extends AppCompatTextView {

    public VectorDrawableTextView(Context context) {
        super(context);
        applyCompoundDrawables(context, null, 0);
    }

    public VectorDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCompoundDrawables(context, attrs, 0);
    }

    public VectorDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCompoundDrawables(context, attrs, defStyleAttr);
    }

    private void applyCompoundDrawables(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VectorDrawableTextView, defStyleAttr, 0);
        try {
            Drawable[] differenDrawables = {null, null, null, null};
            // An id of -1 means the attribute was absent; only other ids are loaded.
            int[] differentDrawablesSrc = {-1, -1, -1, -1};
            // Index i goes to slot i in the left, top, right, bottom order of the setter below.
            differentDrawablesSrc[0] = ta.getResourceId(0, differentDrawablesSrc[0]);
            differentDrawablesSrc[1] = ta.getResourceId(1, differentDrawablesSrc[1]);
            differentDrawablesSrc[2] = ta.getResourceId(2, differentDrawablesSrc[2]);
            differentDrawablesSrc[3] = ta.getResourceId(3, differentDrawablesSrc[3]);

            for (int i = 0; i < differentDrawablesSrc.length; i++) {
                if (differentDrawablesSrc[i] != -1) {
                    differenDrawables[i] = getResources().getDrawable(differentDrawablesSrc[i]);
                }
            }

            // Read after loading so an unset slot falls back to what the view already shows.
            Drawable[] currentDrawables = getCompoundDrawables();
            setCompoundDrawablesWithIntrinsicBounds(
                    differenDrawables[0] == null ? currentDrawables[0] : differenDrawables[0],
                    differenDrawables[1] == null ? currentDrawables[1] : differenDrawables[1],
                    differenDrawables[2] == null ? currentDrawables[2] : differenDrawables[2],
                    differenDrawables[3] == null ? currentDrawables[3] : differenDrawables[3]
            );

        } catch (Exception e) {
            // Any exception while loading leaves all four slots untouched, since the setter has
            // not been reached.
            e.printStackTrace();
        }
        // Runs whether or not loading threw.
        ta.recycle();
    }

}
