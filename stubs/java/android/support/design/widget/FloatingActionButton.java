// Stand-in for the Android support library (design).
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A round, raised button filled with the theme's accent colour. */
public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The fill always comes from colorAccent; the library's backgroundTint, fabSize and other
        // app attributes are not read here.
        circle.setColor(a.getColor(0, 0xff2196f3));
        a.recycle();
        setBackground(circle);
        setElevation(6 * getResources().getDisplayMetrics().density);
        setScaleType(ScaleType.CENTER);
    }
}
