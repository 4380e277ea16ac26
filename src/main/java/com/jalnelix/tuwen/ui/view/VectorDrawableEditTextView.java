/*
 * An AppCompatEditText that takes up to four drawable resource ids from the VectorDrawableTextView
 * styleable, the same one the text view uses, and puts each into its compound drawable slot. Each
 * constructor runs this after the superclass has applied its own attributes.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.jalnelix.tuwen.R;

/**
 * 描述:能使用VectorDrawable的EditText
 * 使用方法:在xml中使用该控件,
 * 需要什么方向的图片就在xml中写入对应的属性
 */
public class VectorDrawableEditTextView extends AppCompatEditText{
    public VectorDrawableEditTextView(Context context) {
        super(context);
        applyCompoundDrawables(context,null,0);
    }

    public VectorDrawableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCompoundDrawables(context,attrs,0);
    }

    public VectorDrawableEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCompoundDrawables(context,attrs,defStyleAttr);
    }

    private void applyCompoundDrawables(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VectorDrawableTextView, defStyleAttr, 0);
        try {
            // Index order matches setCompoundDrawablesWithIntrinsicBounds: 0 left, 1 top, 2 right,
            // 3 bottom.
            Drawable[] differenDrawables = {null, null, null, null};
            // -1 is what getResourceId returns for an absent attribute here, so it marks a slot to
            // leave alone.
            int[] differentDrawablesSrc = {-1, -1, -1, -1};
            differentDrawablesSrc[0] = ta.getResourceId(0, differentDrawablesSrc[0]);
            differentDrawablesSrc[1] = ta.getResourceId(1, differentDrawablesSrc[1]);
            differentDrawablesSrc[2] = ta.getResourceId(2, differentDrawablesSrc[2]);
            differentDrawablesSrc[3] = ta.getResourceId(3, differentDrawablesSrc[3]);

            for (int i = 0; i < differentDrawablesSrc.length; i++) {
                if (differentDrawablesSrc[i] != -1) {
                    differenDrawables[i] = getResources().getDrawable(differentDrawablesSrc[i]);
                }
            }

            // Unset slots keep the current drawable, including any the superclass set from its
            // standard drawable attributes.
            Drawable[] currentDrawables = getCompoundDrawables();
            setCompoundDrawablesWithIntrinsicBounds(
                    differenDrawables[0] == null ? currentDrawables[0] : differenDrawables[0],
                    differenDrawables[1] == null ? currentDrawables[1] : differenDrawables[1],
                    differenDrawables[2] == null ? currentDrawables[2] : differenDrawables[2],
                    differenDrawables[3] == null ? currentDrawables[3] : differenDrawables[3]
            );

        } catch (Exception e) {
            // A failed load prints the trace and changes no slot, because nothing is set until all
            // four have loaded.
            e.printStackTrace();
        }
        // Outside the try, so it also runs after a caught failure.
        ta.recycle();
    }
}
